/*
 * Two ways to handle an error: discard it or recover.
 */
package logging;

public enum ErrorPolicy
{
    OnErrorDiscard,
    OnErrorRecover
}
