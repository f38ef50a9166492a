/*
 * Declares a chainable dialog builder: each setter returns the builder, and setCallback attaches a
 * DialogListener to receive the dialog's result.
 */
package app.dialog;

import listener.DialogListener;

public interface DialogBuilder {

    DialogBuilder setTitle(CharSequence message);

    DialogBuilder setMessage(CharSequence message);

    DialogBuilder setPositiveButton(CharSequence message);

    DialogBuilder setNegativeButton(CharSequence message);

    DialogBuilder setNeutralButton(CharSequence message);

    /**
     * 设置对话框回调
     *
     * @param listener 设置结果监听
     *
     * @return 链式编程返回
     */
    DialogBuilder setCallback(DialogListener listener);

    DialogBuilder dismiss();

    DialogBuilder build();

    DialogBuilder show();

}
