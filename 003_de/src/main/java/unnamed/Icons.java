package unnamed;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** A container for basic icons that are used in other code.
 */
public interface Icons
{
    /** An icon for rotation by an arbitrary angle.
     */
    final static Icon ROTATE_ANY_ICON = new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/RotateAnyA16.png"));

    /** A paper icon (variant c).
     */
    final static ImageIcon PAPER_CORNER_ICON = new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/paper_c.png"));

    /** A paper icon (variant p).
     */
    final static ImageIcon PAPER_PLAIN_ICON = new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/paper_p.png"));

    /** A paper icon (variant l).
     */
    final static ImageIcon PAPER_LINE_ICON = new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/paper_l.png"));

    /** A paper icon (variant pl).
     */
    final static ImageIcon PAPER_PLAIN_LINE_ICON = new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/paper_pl.png"));

    /** A lamp that is switched on.
     */
    final static ImageIcon LAMP_ON_ICON = new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/LampOn16.png"));

    /** A lamp that is switched off.
     */
    final static ImageIcon LAMP_OFF_ICON = new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/LampOff16.png"));

    /** A snowflake.
     */
    final static ImageIcon SNOWFLAKE_ICON = new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/SnowFlake16.png"));

    /** A drop.
     */
    final static ImageIcon DROP_ICON = new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/Drop16.png"));

    /** Set after the additional icons have been created.
     */
    final static boolean initialized = checkInit();

    /**
     * Runs once during interface initialization, after all icon constants above are loaded; the
     * icons built here are discarded. Any access to an Icons field initializes the whole interface
     * and loads every icon at that moment.
     */
    static boolean checkInit()
    {
        // If Config.getResource returned null, the ImageIcon URL constructor would throw and
        // interface initialization would fail.
        new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/LampOffOnPair16.png"));
        new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/DropSnowFlakePair16.png"));
        new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/SnowFlakeOkay16.png"));
        new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/DropOkay16.png"));

        new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/LampOnOkay16.png"));
        new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/LampOffOkay16.png"));
        new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/Eye16.png"));
        new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/Reset16.png"));
        new ImageIcon(Config.getResource("/de/torrino/gimmicks/resources/Okay16.png"));

        return true;
    }
}
