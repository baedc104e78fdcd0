package app.ui.util;

import java.io.IOException;

/**
 * A file operation that was stopped (e.g. an export interrupted by the user); reported without an
 * error message.
 */
public class FileIoException extends IOException {
}
