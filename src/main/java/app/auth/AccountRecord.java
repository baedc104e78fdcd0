/*
 * Mutable holder pairing an error code with title, message and detail strings.
 */
package app.auth;

public final class AccountRecord
{
    public int errorCode;
    public String title;
    public String message;
    public String detail;
}
