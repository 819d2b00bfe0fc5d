// Plain stand-in for slimeknights.mantle.data.loadable.ErrorFactory (Mantle).
package slimeknights.mantle.data.loadable;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import io.netty.handler.codec.DecoderException;

/** Makes the exception thrown for bad input: JSON syntax errors when parsing JSON, decoder errors on the network. */
public interface ErrorFactory {
    ErrorFactory JSON_SYNTAX_ERROR = JsonSyntaxException::new;
    ErrorFactory DECODER_EXCEPTION = DecoderException::new;

    RuntimeException create(String message);

    default RuntimeException create(RuntimeException base) {
        RuntimeException e = create(base.getMessage());
        e.initCause(base);
        return e;
    }

    /** Shared JSON type error: "Expected key to be what, was element". */
    static JsonSyntaxException expected(String key, String what, JsonElement element) {
        return new JsonSyntaxException("Expected " + key + " to be " + what + ", was " + element);
    }
}
