package cynelia.com.occasio.javascript.exceptions;

public class JavaScriptError extends Exception {

    public JavaScriptError(String error) {
        super(error);
    }

}
