/*
 * Strategy for reading one value of any type from an Android JsonReader.
 */
package json.parse;

import android.util.JsonReader;

import java.io.IOException;

public interface JsonValueReader
{
	Object readValue(JsonReader reader) throws IOException;
}
