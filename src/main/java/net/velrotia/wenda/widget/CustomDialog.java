/*
 * Builds a title-less dialog from the dialog_wenda_custom layout. The Builder collects the
 * message, a large-text flag, and text plus listener for each of two buttons; create() inflates
 * the layout, fills the message view and wires each button through bind. Setters may be called in
 * any order, and each create() call returns a fresh dialog built from the values held at that
 * moment.
 */
package net.velrotia.wenda.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.velrotia.wenda.R;

/**
 * 一条提示文字（或大字提示）和左右两个按钮的对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;
        private boolean bigMessage;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 以大字显示的提示文字
         */
        public Builder setBigMessage(String message) {
            this.message = message;
            // The flag stays set even if setMessage is called later, because setMessage does not
            // clear it.
            this.bigMessage = true;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before setContentView, since a window feature has to be requested before
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_wenda_custom, null);
            TextView messageText = (TextView) layout.findViewById(R.id.dialogMessageText);
            messageText.setText(message);
            if (bigMessage) {
                // Enlarges the text only when the flag is set; otherwise the size from the layout
                // is kept.
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            bind((Button) layout.findViewById(R.id.dialogPositiveBtn), positiveText, positiveListener, dialog, DialogInterface.BUTTON_POSITIVE);
            bind((Button) layout.findViewById(R.id.dialogNegativeBtn), negativeText, negativeListener, dialog, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private void bind(Button button, String text, final DialogInterface.OnClickListener listener,
                          final CustomDialog dialog, final int which) {
            // A button whose text was never set is hidden with GONE and takes no space, so setting
            // only the positive button yields a single button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, this code does not dismiss the dialog: the listener
                    // receives (dialog, which) and must dismiss it itself. Without a listener, a
                    // click simply dismisses the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
