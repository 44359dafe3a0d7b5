package soltatec.grestudy.util;

/**
 * The type of GameActivity's mSystemUiHider field. Nothing calls it: GameActivity hides the status
 * and action bars itself.
 */
public class SystemUiHider {
}
