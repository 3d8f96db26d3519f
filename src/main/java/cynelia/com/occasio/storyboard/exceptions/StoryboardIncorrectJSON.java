/*
 * Checked exception that carries only a caller-supplied message.
 */
package cynelia.com.occasio.storyboard.exceptions;

public class StoryboardIncorrectJSON extends Exception {
    public StoryboardIncorrectJSON(String msg){
        super(msg);
    }
}
