// Stand-in for ButterKnife 7's @Bind (see ButterKnife.java here): marks a field that the generated
// X$$ViewBinder fills with the view (or views) of the given ids.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Bind {
    int[] value();
}
