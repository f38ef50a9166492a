/*
 * Lists three constants naming kinds of confirmation: NoneConfirm, GoogleConfirm and URLConfirm.
 */
package app.confirm;

public enum ConfirmType
{
    NoneConfirm,
    GoogleConfirm, URLConfirm;
}
