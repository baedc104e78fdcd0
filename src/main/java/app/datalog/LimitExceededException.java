/*
 * Thrown by CountingReportWriter when its character count overflows an int.
 */
package app.datalog;

import java.io.IOException;

public final class LimitExceededException extends IOException {
}
