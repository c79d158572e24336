package unnamed;

/** An interface for handling arguments.
 */
public interface ArgumentHandler
{
/** Handles the arguments.
 * @param args the string arguments
 */
void handle(String[] args);
}
