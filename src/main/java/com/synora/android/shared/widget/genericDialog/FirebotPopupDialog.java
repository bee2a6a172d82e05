/*
 * A concrete GenericDialog subclass that adds no behaviour of its own.
 */
package com.synora.android.shared.widget.genericDialog;

public class FirebotPopupDialog extends GenericDialog {

}
