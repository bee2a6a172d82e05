/*
 * Check box whose typeface comes from a layout attribute: at construction, init asks JuWidgetUtil
 * for the font name and applies the shared cached typeface only when one is set.
 */
package com.synora.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class JuCheckBox extends CheckBox {

  private String fontName;

  public JuCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public JuCheckBox(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    /* Get the type of font to use  */
    fontName = JuWidgetUtil.getFontName(context, attrs);
    if(fontName != null){
      setTypeface(JuWidgetUtil.fetchTypeface(getContext(), fontName));
    }
  }

  /**
   * Applies the font immediately; a null or unrecognised name makes fetchTypeface return null.
   */
  public void setFontName(String fontName){
    this.fontName = fontName;
    setTypeface(JuWidgetUtil.fetchTypeface(getContext(), fontName));
  }

}
