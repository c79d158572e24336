/*
 * Builds a Swing user interface from an XML layout description that arrives as SAX callbacks,
 * including its menus, status bar and central drawing view. startElement creates containers and
 * simple components as tags open, keeping the innermost open container in currentContainer and
 * open menus on the applet's navigation stack, while endElement walks back out again. Tags that
 * depend on the drawing view (modelview, modelmap, viewselect, projectionpanel) are only recorded
 * with their container and a copy of their attributes; endDocument builds the view and then places
 * them. Helper methods parse the argument lists, borders, state flags, paper actions and resource
 * tags used in attribute values. Results go into fields of the applet, and modelView may be set
 * only once, so one handler processes one layout document.
 */
package de.torrino.dxf.applet;

import de.torrino.dxf.view.standard.spatial.SpatialController;
import de.torrino.dxf.view.swing.CategoryTabbedPane;
import de.torrino.dxf.view.swing.LayerListPanel;
import de.torrino.dxf.view.swing.MemoryIndicator;
import de.torrino.dxf.view.swing.PaperSizeAction;
import de.torrino.dxf.view.swing.ProgressPanel;
import de.torrino.dxf.view.swing.TextSearchAction;
import de.torrino.dxf.view.swing.combined.ColoredFlatView;
import de.torrino.dxf.view.swing.combined.CombinedView;
import de.torrino.dxf.view.swing.combined.CombinedView2;
import de.torrino.dxf.view.swing.flat.FlatCanvas;
import de.torrino.dxf.view.swing.flat.FlatContainer;
import de.torrino.dxf.view.swing.flat.FlatDataEditor;
import de.torrino.dxf.view.swing.flat.FlatEditor;
import de.torrino.dxf.view.swing.spatial.ProjectionPanel;
import de.torrino.dxf.view.swing.spatial.SpatialView2;
import de.torrino.dxf.view.swing.spatial.SpatialView;
import de.torrino.gimmicks.swing.ActivationGroup;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;
import de.torrino.util.measure.LengthFormatException;
import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.Config;
import unnamed.CanvasView;
import unnamed.CollectionUtils;
import unnamed.DrawingController;
import unnamed.DrawingView;
import unnamed.PaperSize;
import unnamed.ReduceMode;
import unnamed.SwatchModel;
import unnamed.LocalizedMenu;
import unnamed.UiResourceMap;

/**
 * This class is a SAX2 handler that interprets the DxfApplet layout file.
 */
final class XmlLayoutHandler extends DefaultHandler {

    /**
     * Receives every top-level component. The constructor gives it a BorderLayout, so the pos
     * values north, south, east, west and center apply to it.
     */
    private final Container rootContainer;
    /**
     * May be null. When it is set, the menubar tag installs the new menu bar on it.
     */
    private final JFrame frame;
    /**
     * Container that new components are added to. It is null before the dxfapplet root tag opens
     * and again after it closes, which is how startElement detects a missing or repeated root.
     */
    private Container currentContainer = null;
    /**
     * Container and attributes of the single modelview tag, kept until endDocument builds the
     * view. A second modelview tag is rejected while this is set.
     */
    private ElementContext modelView;
    /**
     * ElementContext entries of modelmap tags in document order. endDocument turns each one into a
     * FlatCanvas.
     */
    private final Collection modelMaps = new LinkedList();
    /**
     * ElementContext entries of viewselect tags. endDocument fills them only for the 3D and 3D+
     * view types.
     */
    private final Collection viewSelects = new LinkedList();
    /**
     * ElementContext entries of projectionpanel tags. Like viewSelects, they are placed only for
     * the 3D and 3D+ view types.
     */
    private final Collection projectionPanels = new LinkedList();

    /**
     * Applet whose fields this handler reads and fills in: menu bar, navigation stack, status
     * panel, views, listeners and settings.
     */
    final DxfApplet applet;

    XmlLayoutHandler(DxfApplet dxfApplet, Container rootContainer, JFrame frame) {
        super();
        this.applet = dxfApplet;
        this.rootContainer = rootContainer;
        this.frame = frame;

        // Set before any tag is read, so components added to the root with a pos value land in a
        // BorderLayout region.
        rootContainer.setLayout(new BorderLayout());
    }

    /**
     * Parses a list of arguments in the form<p/>
     * <tt>(&lt;argument1>,&lt;argument2>,...,&lt;argumentN>)</tt><p/>
     * Arguents may be quoted via '&lt;argument>'. Inside quotes ('&lt;argument>') the characters ',()' may be
     * used. For nesting you have to use quotes also. A quoted argument '&lt;argument>' is returned as &lt;argument></p>
     *
     * @param argumentList The list ot arguments, including the enclosing parenthesis.
     * @return The string array with arguments.
     * @throws org.xml.sax.SAXException The argument list is not valid.
     */
    private static String[] parseArgumentList(final String argumentList) throws SAXException {
        // Leading and trailing blanks are trimmed first, so " (a,b) " is accepted. The enclosing
        // parentheses are then checked and stripped.
        String s = argumentList.trim();
        if ((s.charAt(0) != '(') ||
                (s.charAt(s.length() - 1) != ')')) {
            throw new SAXException("Not a valid argument list: " + s);
        }
        s = s.substring(1, s.length() - 1);

        Collection result = new LinkedList();
        if (!s.isEmpty()) {
            // A trailing comma is appended so the last argument is emitted by the same ',' branch
            // as the others. Error messages cut it off again with buffer.length() - 1.
            String buffer = (s + ',');

            int pos = 0;
            int start = pos;
            int parenCount = 0;
            boolean inQuote = false;
            // Scans the characters once. Inside quotes only a closing quote matters; outside them
            // a top-level comma ends an argument and parentheses only change the nesting depth.
            // Example: "(a, 'b,c', f(x,y))" yields "a", "b,c" and "f(x,y)".
            for (; pos < buffer.length(); pos++) {
                char c = buffer.charAt(pos);
                if (inQuote) {
                    if (c == '\'') {
                        inQuote = false;
                    }
                } else {
                    switch (c) {
                        case ',':
                            // Commas nested in parentheses stay part of the argument, so "f(x,y)"
                            // is kept whole and the caller can parse it again recursively.
                            if (parenCount == 0) {
                                String arg = buffer.substring(start, pos).trim();
                                // An argument loses its quotes only when, after trimming, it both
                                // starts and ends with a quote. "x'y'z" is returned unchanged.
                                if ((arg.length() >= 2) &&
                                        (arg.charAt(0) == '\'') &&
                                        (arg.charAt(arg.length() - 1) == '\'')) {
                                    arg = arg.substring(1, arg.length() - 1);
                                }
                                // Empty arguments are kept, so "(a,)" gives the two arguments "a"
                                // and "".
                                result.add(arg);
                                start = pos + 1;
                            }
                            break;
                        case '(':
                            parenCount++;
                            break;
                        case ')':
                            parenCount--;
                            // A ')' with no open '(' fails at once, before the rest of the text is
                            // scanned.
                            if (parenCount < 0) {
                                throw new SAXException("Too many closing parenthesis in " + buffer.substring(0, buffer.length() - 1));
                            }
                            break;
                        case '\'':
                            inQuote = true;
                            break;
                    }
                }
            }
            // After the scan, any leftover depth or an open quote means a group was never closed.
            if (parenCount != 0) {
                throw new SAXException("Unbalanced parenthesis in " + buffer.substring(0, buffer.length() - 1));
            }
            if (inQuote) {
                throw new SAXException("Unbalanced ' in " + buffer.substring(0, buffer.length() - 1));
            }
        }
        // "()" yields an empty array because the scan is skipped when the inner string is empty.
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * Wraps NumberFormatException in a SAXException, so a bad number inside a border spec is
     * reported as a layout error that names the text.
     */
    private static int parseIntValue(final String argument) throws SAXException {
        try {
            return Integer.parseInt(argument);
        } catch (NumberFormatException e) {
            throw new SAXException("Not an integer number: " + argument, e);
        }
    }


    /**
     * Looks up the mask for a state name, ignoring case. It returns result with those bits set
     * when addReset is true and cleared otherwise. An unknown name fails with a message listing
     * every known name in the key order of viewStateMasks.
     */
    private static long applyStateFlag(final String name, long result, final boolean addReset) throws SAXException {
        Long aLong = (Long) DxfApplet.viewStateMasks.get(name.toLowerCase());
        if (aLong == null) {
            StringBuilder sb = new StringBuilder();
            for (Iterator iterator = DxfApplet.viewStateMasks.keySet().iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(key);
            }
            throw new SAXException("Unknown state value '" + name + "'!\nPossible values: " + sb);
        }
        if (addReset) {
            result |= aLong;
        } else {
            result &= ~(aLong);
        }
        return result;
    }

    /**
     * Parses strings such as "a+b-c", starting from 0. Each name is ended by '+', '-' or a blank,
     * and the sign in force decides whether its mask is set or cleared. Trace for "a+b-c": at '+'
     * the name "a" is set under the initial plus, at '-' the name "b" is set, and at the appended
     * blank "c" is cleared. A blank does not reset the sign, so "-a b" clears both names.
     */
    private long parseStateFlags(final String stateFlags) throws SAXException {
        // The appended blank lets the final name end the same way as every other name.
        String buffer = stateFlags + ' ';
        long result = 0;
        int pos = 0;
        int start = pos;
        boolean plus = true;
        while (pos < buffer.length()) {
            switch (buffer.charAt(pos)) {
                case '+':
                case '-':
                    // State flag start
                    if (pos > start) {
                        result = applyStateFlag(buffer.substring(start, pos), result, plus);
                    }
                    start = pos + 1;
                    plus = buffer.charAt(pos) == '+';
                    break;
                case ' ':
                    // End
                    if (pos > start) {
                        result = applyStateFlag(buffer.substring(start, pos), result, plus);
                    }
                    start = pos + 1;
                    break;
            }
            pos++;
        }
        return result;
    }

    /**
     * Builds a new PaperSizeAction from "paper(format,[name,]color,options)", registers it with
     * the applet's listener lists and returns it. resolveActions calls this for every paper(...)
     * name, so each occurrence gives a separate action.
     */
    private Action createPaperAction(String action) throws SAXException {
        // Instantiate new paper action
        String buffer = action.substring(5);
        String[] args = parseArgumentList(buffer);
        // With three arguments the name is left out, and color and options each move one position
        // to the left.
        if ((args.length < 3) || (args.length > 4)) {
            throw new SAXException("Need 3 or 4 arguments for paper action: " + action);
        }
        // Find appropriate paper format
        PaperSize paperFormat = PaperSize.forName(args[0]);
        if (paperFormat == null) {
            throw new SAXException("Unknown paper '" + args[0] + "' format in paper action: " + action);
        }

        // Determine name, color and parameter string
        String name;
        Color color;
        String plcString;
        if (args.length == 4) {
            // With name
            name = args[1];
            color = DxfApplet.parseColor(args[2]);
            // The options are lower-cased, so their letters and any group name inside brackets
            // ignore case.
            plcString = args[3].toLowerCase();
        } else {
            // Without name
            name = null;
            color = DxfApplet.parseColor(args[1]);
            plcString = args[2].toLowerCase();
        }

        // Create action
        PhysicalLength actionLineWidth;
        // The line width comes from the "dxf.model.unit.length" config value, parsed with US
        // locale and defaulting to "1mm". A value that cannot be parsed is logged and replaced by
        // 1 millimetre.
        try {
            actionLineWidth = PhysicalLength.fromString(Config.getString("dxf.model.unit.length", "1mm"), Locale.US);
        } catch (LengthFormatException e) {
            Debug.error(e);
            actionLineWidth = new PhysicalLength(1.0, LengthUnit.MILLIMETER);
        }
        String groupLayer = null;
        // A bracketed part names an activation group and is cut out of the option letters. For
        // example, "pl[grp]m" gives group "grp" and options "plm". A missing ']' makes indexOf
        // return -1, which is below pos and fails.
        if (plcString.indexOf('[') >= 0) {
            int pos = plcString.indexOf('[');
            int pos2 = plcString.indexOf(']');
            if (pos2 < pos) {
                throw new SAXException("Incorrect syntax for paper() plc parameter: " + plcString);
            }
            groupLayer = plcString.substring(pos + 1, pos2);
            plcString = plcString.substring(0, pos) + plcString.substring(pos2 + 1);
        }
        // The letters p, l and c are passed to the constructor, m turns on margins and a forces
        // orientation. Any other letters are ignored.
        PaperSizeAction paperSizeAction = new PaperSizeAction(paperFormat, name, color, actionLineWidth,
                (plcString.indexOf('p') >= 0),
                (plcString.indexOf('l') >= 0),
                (plcString.indexOf('c') >= 0));
        paperSizeAction.setShowMargins(plcString.indexOf('m') >= 0);
        paperSizeAction.setForceOrientation(plcString.indexOf('a') >= 0);

        if (groupLayer != null) {
            // Paper actions naming the same group share one ActivationGroup, stored in
            // attributeMap under that name. The first such action creates it.
            ActivationGroup actionGroup = (ActivationGroup) applet.attributeMap.get(groupLayer);
            if (actionGroup == null) {
                actionGroup = new ActivationGroup();
                applet.attributeMap.put(groupLayer, actionGroup);
            }
            actionGroup.add(paperSizeAction);
        }

        // This action has to listen to model layer changes
        applet.listeners.add(new ModelLayerHandler(this, paperSizeAction));
        // This action has to listen to page changes
        applet.pageSettingsListeners.add(paperSizeAction);
        // Return it
        return paperSizeAction;
    }

    /**
     * Returns the actions for a name used in the layout file. A "paper(" prefix, in any case,
     * creates a new paper action. Any other name is looked up lower-cased in actionsByName, whose
     * entries are arrays, so one name can add several actions.
     */
    private Action[] resolveActions(final String action) throws SAXException {
        if (action.toLowerCase().startsWith("paper(")) {
            return new Action[]{createPaperAction(action)};
        } else {
            Action[] action2 = (Action[]) applet.actionsByName.get(action.toLowerCase());
            if (action2 == null) {
                // The error lists every registered action name, separated by commas.
                StringBuilder sb = new StringBuilder();
                for (Iterator iterator = applet.actionsByName.keySet().iterator(); iterator.hasNext();) {
                    String key = (String) iterator.next();
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(key);
                }
                throw new SAXException("Unknown action '" + action + "'!\nKnown actions: " + sb);
            }
            return action2;
        }
    }

    /**
     * Replaces a "${key}" value with its I18n string. null and any other text come back unchanged.
     * If the key is missing, the error is logged and the bare key is returned, so "${menu.file}"
     * falls back to "menu.file" instead of failing the parse.
     */
    private static String resolveResourceTag(final String input) {
        if (input == null) {
            return null;
        } else if (input.startsWith("${") && input.endsWith("}")) {
            try {
                return I18n.getString(input.substring(2, input.length() - 1));
            } catch (MissingResourceException e) {
                Debug.error("Cannot resolve tag '" + input + "'");
                return input.substring(2, input.length() - 1);
            }
        } else {
            return input;
        }
    }

    /**
     * Creates and returns a Border defined by the input string.
     *
     * @param borderSpec The border specification in the form "&lt;type>(&lt;parameters>)".
     * @return The created border or null if borderSpec was null.
     * @throws org.xml.sax.SAXException The border specification is not correct.
     */
    private Border parseBorder(final String borderSpec) throws SAXException {
        // null means the attribute was absent. Nested specs also pass through this method, so
        // arguments of titled(...) and compound(...) recurse here.
        if (borderSpec == null) {
            return null;
        }
        // Only the type name is matched lower-cased. The original spec is what gets parsed, so
        // quoted titles keep their case.
        String s = borderSpec.toLowerCase();
        if (s.startsWith("bevel(")) {
            // Create a new bevel border
            String[] parameters = parseArgumentList(borderSpec.substring(5));
            int bevelType;
            if ("lowered".equalsIgnoreCase(parameters[0])) {
                bevelType = BevelBorder.LOWERED;
            } else if ("raised".equalsIgnoreCase(parameters[0])) {
                bevelType = BevelBorder.RAISED;
            } else {
                throw new SAXException("Not a valid bevel type: " + parameters[0]);
            }
            // Accepted forms are bevel(type), bevel(type,highlight,shadow) and
            // bevel(type,highlightOuter,highlightInner,shadowOuter,shadowInner), that is 1, 3 or 5
            // arguments.
            switch (parameters.length) {
                case 1:
                    return BorderFactory.createBevelBorder(bevelType);
                case 3:
                    return BorderFactory.createBevelBorder(bevelType, DxfApplet.parseColor(parameters[1]), DxfApplet.parseColor(parameters[2]));
                case 5:
                    return BorderFactory.createBevelBorder(bevelType, DxfApplet.parseColor(parameters[1]), DxfApplet.parseColor(parameters[2]),
                            DxfApplet.parseColor(parameters[3]), DxfApplet.parseColor(parameters[4]));
                default:
                    throw new SAXException("Not a valid number of color parameters for bevel border: " + borderSpec);
            }
        } else if (s.startsWith("compound(")) {
            // Create a new compound border
            String[] parameters = parseArgumentList(borderSpec.substring(8));
            // Accepts compound() or compound(outer,inner), where each argument is itself a border
            // spec. Commas inside the parentheses of a nested spec do not split it, so
            // "compound(raisedbevel(),empty(2,2,2,2))" gives two arguments.
            switch (parameters.length) {
                case 0:
                    return BorderFactory.createCompoundBorder();
                case 2:
                    return BorderFactory.createCompoundBorder(parseBorder(parameters[0]), parseBorder(parameters[1]));
                default:
                    throw new SAXException("Not a valid number of parameters for compound border: " + borderSpec);
            }
        } else if (s.startsWith("empty(")) {
            // Create a new empty border
            String[] parameters = parseArgumentList(borderSpec.substring(5));
            switch (parameters.length) {
                case 0:
                    return BorderFactory.createEmptyBorder();
                case 4:
                    // The four numbers are passed in BorderFactory's order: top, left, bottom,
                    // right.
                    return BorderFactory.createEmptyBorder(parseIntValue(parameters[0]), parseIntValue(parameters[1]),
                            parseIntValue(parameters[2]), parseIntValue(parameters[3]));
                default:
                    throw new SAXException("Not a valid number of parameters for empty border: " + borderSpec);
            }
        } else if (s.startsWith("etched(")) {
            // Create a new etched border
            String[] parameters = parseArgumentList(borderSpec.substring(6));
            // Two arguments are always taken as highlight and shadow colors. One or three
            // arguments must start with lowered or raised.
            if (parameters.length == 0) {
                return BorderFactory.createEtchedBorder();
            } else if (parameters.length == 2) {
                return BorderFactory.createEtchedBorder(DxfApplet.parseColor(parameters[0]), DxfApplet.parseColor(parameters[1]));
            } else {
                int bevelType;
                if ("lowered".equalsIgnoreCase(parameters[0])) {
                    bevelType = BevelBorder.LOWERED;
                } else if ("raised".equalsIgnoreCase(parameters[0])) {
                    bevelType = BevelBorder.RAISED;
                } else {
                    throw new SAXException("Not a valid etched type: " + parameters[0]);
                }
                switch (parameters.length) {
                    case 1:
                        return BorderFactory.createEtchedBorder(bevelType);
                    case 3:
                        return BorderFactory.createEtchedBorder(bevelType, DxfApplet.parseColor(parameters[1]), DxfApplet.parseColor(parameters[2]));
                    default:
                        throw new SAXException("Not a valid number of parameters for etched border: " + borderSpec);
                }
            }
        } else if (s.startsWith("line(")) {
            // Create a new line border
            String[] parameters = parseArgumentList(borderSpec.substring(4));
            // Accepts line(color) or line(color,thickness), with the thickness parsed as an int.
            switch (parameters.length) {
                case 1:
                    return BorderFactory.createLineBorder(DxfApplet.parseColor(parameters[0]));
                case 2:
                    return BorderFactory.createLineBorder(DxfApplet.parseColor(parameters[0]), parseIntValue(parameters[1]));
                default:
                    throw new SAXException("Not a valid number of parameters for empty border: " + borderSpec);
            }
        } else if (s.startsWith("loweredbevel(")) {
            // Create a new lowered bevel border
            String[] parameters = parseArgumentList(borderSpec.substring(12));
            // Takes no arguments; anything inside the parentheses is rejected.
            switch (parameters.length) {
                case 0:
                    return BorderFactory.createLoweredBevelBorder();
                default:
                    throw new SAXException("Not a valid number of parameters for loweredBevel border: " + borderSpec);
            }
        } else if (s.startsWith("matte(")) {
            // Create a new matte border
            String[] parameters = parseArgumentList(borderSpec.substring(5));
            switch (parameters.length) {
                // Accepts only matte(top,left,bottom,right,color).
                case 5:
                    return BorderFactory.createMatteBorder(parseIntValue(parameters[0]), parseIntValue(parameters[1]),
                            parseIntValue(parameters[2]), parseIntValue(parameters[3]), DxfApplet.parseColor(parameters[4]));
                default:
                    throw new SAXException("Not a valid number of parameters for matte border: " + borderSpec);
            }
        } else if (s.startsWith("raisedbevel(")) {
            // Create a new raised bevel border
            String[] parameters = parseArgumentList(borderSpec.substring(11));
            // Takes no arguments, the same as loweredbevel().
            switch (parameters.length) {
                case 0:
                    return BorderFactory.createRaisedBevelBorder();
                default:
                    throw new SAXException("Not a valid number of parameters for raisedBevel border: " + borderSpec);
            }
        } else if (s.startsWith("titled(")) {
            // Create a new titled border
            String[] parameters = parseArgumentList(borderSpec.substring(6));
            // Accepts titled(text), titled(border,text) or
            // titled(border,text,justification,position). The text may be a ${key} resource tag,
            // and the border is parsed recursively.
            switch (parameters.length) {
                case 1:
                    return BorderFactory.createTitledBorder(resolveResourceTag(parameters[0]));
                case 2:
                    return BorderFactory.createTitledBorder(parseBorder(parameters[0]), resolveResourceTag(parameters[1]));
                case 4:
                    // Justification and position names are matched against TitledBorder's
                    // constants, ignoring case. "default" selects the default in each case.
                    int justificationType;
                    int positionType;
                    if ("left".equalsIgnoreCase(parameters[2])) {
                        justificationType = TitledBorder.LEFT;
                    } else if ("right".equalsIgnoreCase(parameters[2])) {
                        justificationType = TitledBorder.RIGHT;
                    } else if ("center".equalsIgnoreCase(parameters[2])) {
                        justificationType = TitledBorder.CENTER;
                    } else if ("leading".equalsIgnoreCase(parameters[2])) {
                        justificationType = TitledBorder.LEADING;
                    } else if ("trailing".equalsIgnoreCase(parameters[2])) {
                        justificationType = TitledBorder.TRAILING;
                    } else if ("default".equalsIgnoreCase(parameters[2])) {
                        justificationType = TitledBorder.DEFAULT_JUSTIFICATION;
                    } else {
                        throw new SAXException("Not a valid justification type on titled border: " + parameters[2]);
                    }
                    if ("above_top".equalsIgnoreCase(parameters[3])) {
                        positionType = TitledBorder.ABOVE_TOP;
                    } else if ("top".equalsIgnoreCase(parameters[3])) {
                        positionType = TitledBorder.TOP;
                    } else if ("below_top".equalsIgnoreCase(parameters[3])) {
                        positionType = TitledBorder.BELOW_TOP;
                    } else if ("above_bottom".equalsIgnoreCase(parameters[3])) {
                        positionType = TitledBorder.ABOVE_BOTTOM;
                    } else if ("bottom".equalsIgnoreCase(parameters[3])) {
                        positionType = TitledBorder.BOTTOM;
                    } else if ("below_bottom".equalsIgnoreCase(parameters[3])) {
                        positionType = TitledBorder.BELOW_BOTTOM;
                    } else if ("default".equalsIgnoreCase(parameters[3])) {
                        positionType = TitledBorder.DEFAULT_POSITION;
                    } else {
                        throw new SAXException("Not a valid position type on titled border: " + parameters[3]);
                    }
                    return BorderFactory.createTitledBorder(parseBorder(parameters[0]), resolveResourceTag(parameters[1]), justificationType, positionType);
                default:
                    throw new SAXException("Not a valid number of parameters for titled border: " + borderSpec);
            }
        } else {
            throw new SAXException("Unknown border type: " + borderSpec);
        }
    }

    /**
     * Adds the component to parent according to its pos attribute, then applies the common look
     * attributes. A null parent skips the adding but still applies the attributes. No pos or
     * "center" means the BorderLayout center, and north, south, west and east the other regions.
     * left/top and right/bottom fill the two sides of a JSplitPane. Inside a JTabbedPane any other
     * value becomes the tab title.
     */
    private void addComponent(Container parent, JComponent component, Attributes attributes) throws SAXException {
        if (parent != null) {
            String position = attributes.getValue("pos");
            String layoutPosition = "Center";
            if ((position == null) || "center".equalsIgnoreCase(position)) {
                // Handled by the default
            } else if ("north".equalsIgnoreCase(position)) {
                layoutPosition = BorderLayout.NORTH;
            } else if ("south".equalsIgnoreCase(position)) {
                layoutPosition = BorderLayout.SOUTH;
            } else if ("west".equalsIgnoreCase(position)) {
                layoutPosition = BorderLayout.WEST;
            } else if ("east".equalsIgnoreCase(position)) {
                layoutPosition = BorderLayout.EAST;
            } else if ("left".equalsIgnoreCase(position) ||
                    "right".equalsIgnoreCase(position) ||
                    "top".equalsIgnoreCase(position) ||
                    "bottom".equalsIgnoreCase(position)) {
                // A null layoutPosition marks the component as already placed, so the add at the
                // end is skipped.
                layoutPosition = null;
                try {
                    // The cast also checks that the parent is a split pane; a failed cast is
                    // turned into a SAX error.
                    JSplitPane splitPane = (JSplitPane) parent;
                    if ("left".equalsIgnoreCase(position) ||
                            "top".equalsIgnoreCase(position)) {
                        splitPane.setLeftComponent(component);
                    } else {
                        splitPane.setRightComponent(component);
                    }
                } catch (ClassCastException e) {
                    throw new SAXException("Attribute pos is \"left\", \"right\", \"top\" or \"bottom\" for a component not in <splitpane>!");
                }
            } else {
                // In a tabbed pane the pos value is the tab title, and it may be a ${key} resource
                // tag.
                if (parent instanceof JTabbedPane) {
                    ((JTabbedPane) parent).addTab(resolveResourceTag(position), component);
                    layoutPosition = null;
                } else {
                    throw new SAXException("Unexpected value for pos attribute: \"" + position + '"');
                }
            }
            if (layoutPosition != null) {
                // A region value such as center, or no pos at all, is rejected under a split pane,
                // which takes its children only through left, right, top or bottom.
                if (parent instanceof JSplitPane) {
                    throw new SAXException("Attribute pos is not \"left\", \"right\", \"top\" or \"bottom\" for a component inside <splitpane>!");
                }
                parent.add(component, layoutPosition);
            }
        }
        applyComponentAttributes(component, attributes);
    }

    /**
     * Applies border, fg, bg, size, minsize and maxsize where present, parsing colors and sizes
     * with DxfApplet helpers. Missing attributes leave the component unchanged.
     */
    private void applyComponentAttributes(JComponent component, Attributes attributes) throws SAXException {
        String lowerCaseString;
        if ((lowerCaseString = attributes.getValue("border")) != null) {
            // Apply border
            component.setBorder(parseBorder(lowerCaseString));
        }
        if ((lowerCaseString = attributes.getValue("fg")) != null) {
            // Apply foreground
            component.setForeground(DxfApplet.parseColor(lowerCaseString));
        }
        if ((lowerCaseString = attributes.getValue("bg")) != null) {
            // Apply background
            component.setBackground(DxfApplet.parseColor(lowerCaseString));
        }
        if ((lowerCaseString = attributes.getValue("size")) != null) {
            // Apply size
            component.setPreferredSize(DxfApplet.parseSize(lowerCaseString));
        }
        if ((lowerCaseString = attributes.getValue("minsize")) != null) {
            // Apply size
            component.setMinimumSize(DxfApplet.parseSize(lowerCaseString));
        }
        if ((lowerCaseString = attributes.getValue("maxsize")) != null) {
            // Apply size
            component.setMaximumSize(DxfApplet.parseSize(lowerCaseString));
        }
    }

    /**
     * Adds to the innermost open container held in currentContainer.
     */
    private void addToCurrentContainer(JComponent component, Attributes attributes) throws SAXException {
        addComponent(currentContainer, component, attributes);
    }

    /**
     * Receive notification of the start of an element.
     *
     * @param namespaceURI The Namespace URI, or the empty string if the
     *                     element has no Namespace URI or if Namespace
     *                     processing is not being performed.
     * @param localName    The local name (without prefix), or the
     *                     empty string if Namespace processing is not being
     *                     performed.
     * @param qName        The qualified XML 1.0 name (with prefix), or the
     *                     empty string if qualified names are not available.
     * @param atts         The attributes attached to the element.  If
     *                     there are no attributes, it shall be an empty
     *                     Attributes object.
     * @throws org.xml.sax.SAXException Any SAX exception, possibly
     *                                  wrapping another exception.
     * @see org.xml.sax.ContentHandler#startElement
     */
    @Override
    public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // The root tag must come first and only once. It switches currentContainer from null to
        // the root, and every later tag needs that.
        if ("dxfapplet".equals(qName)) {
            if (currentContainer == null) {
                currentContainer = rootContainer;
                // frametitle may be a resource tag. Without it the applet keeps its existing title
                // format.
                String titleFormat = resolveResourceTag(atts.getValue("frametitle"));
                if (titleFormat != null) {
                    applet.titleFormat = titleFormat;
                }
                // Root attributes such as border or bg apply only when the root is a JComponent.
                if (rootContainer instanceof JComponent) {
                    applyComponentAttributes((JComponent) rootContainer, atts);
                }
            } else {
                throw new SAXException("<dxfapplet> is only allowed as root tag!");
            }
        } else if (currentContainer == null) {
            throw new SAXException("No <dxfapplet> root tag found!");
        } else if (applet.documentHolder != null) {
            // UI resource map tags
            if ("res".equals(qName)) {
                // Inside <ui>, documentHolder is non-null and only <res> tags are accepted. Each
                // one sets a single resource by key, or every resource matching mask.
                String value = atts.getValue("value");
                if (value == null) {
                    throw new SAXException("Attribute 'value' is missing in <res> tag!");
                }
                String key = atts.getValue("key");
                if (key != null) {
                    // A key that cannot be set is only logged, so the layout still loads.
                    if (!applet.documentHolder.applyValue(key, value)) {
                        Debug.warning("Cannot set ui resource '%0' to value '%1'", key, value);
                    }
                } else {
                    String mask = atts.getValue("mask");
                    if (mask == null) {
                        throw new SAXException("Attribute 'key' and 'mask' both missing in <res> tag! Need at least one!");
                    }
                    // mask is used only when key is absent, and the number of values it set is
                    // logged.
                    int count = applet.documentHolder.applyMatching(mask, value);
                    Debug.standard("%2 values set with mask '%0' and value '%1'", mask, value, new Integer(count));
                }
            } else {
                throw new SAXException("Tag not allowed in <ui> section: <" + qName + ">");
            }
        } else if ("ui".equals(qName)) {
            // Opening <ui> creates a fresh resource map. The documentHolder check comes before
            // this branch, so a nested <ui> is rejected as a disallowed tag.
            applet.documentHolder = new UiResourceMap();
        } else if ("panel".equals(qName)) {
            // Panels use BorderLayout so their children can place themselves with pos. The panel
            // stays the current container until its end tag.
            JPanel panel = new JPanel(new BorderLayout());
            addToCurrentContainer(panel, atts);
            currentContainer = panel;
        } else if ("menubar".equals(qName)) {
            // Only one menu bar is allowed. Without a frame the menu bar is created here but not
            // installed on anything.
            if (applet.menuBar != null) {
                throw new SAXException("Not allowed: multiple menubars!");
            }
            applet.menuBar = new JMenuBar();
            if (frame != null) {
                frame.setJMenuBar(applet.menuBar);
            }
        } else if ("menu".equals(qName)) {
            String name = atts.getValue("name");
            JMenu newMenu;
            // A name gives a fixed title, which may be a resource tag, plus an optional mnemonic
            // from the first character of mnemo. Otherwise tag is passed to LocalizedMenu.
            if (name != null) {
                newMenu = new JMenu(resolveResourceTag(name));
                String mnemonic = resolveResourceTag(atts.getValue("mnemo"));
                if ((mnemonic != null) && !mnemonic.isEmpty()) {
                    newMenu.setMnemonic(mnemonic.charAt(0));
                }
            } else {
                String tag = atts.getValue("tag");
                if (tag == null) {
                    throw new SAXException("No 'tag' nor 'name' attribute for menu!");
                }
                newMenu = new LocalizedMenu(tag);
            }
            // An empty navigation stack means a top-level menu for the menu bar; otherwise the
            // menu nests inside the menu on top of the stack. endElement pops the pushed menu
            // again.
            if (applet.navigationStack.isEmpty()) {
                applet.menuBar.add(newMenu);
            } else {
                ((JMenu) applet.navigationStack.peek()).add(newMenu);
            }
            applet.navigationStack.push(newMenu);
        } else if ("action".equals(qName)) {
            String name = atts.getValue("name");
            if (name == null) {
                throw new SAXException("No name attribute for action!");
            }

            // Each resolved action becomes an item of the innermost open menu. An action outside
            // any menu is an error.
            Action[] actions = resolveActions(name);
            if (applet.navigationStack.isEmpty()) {
                throw new SAXException("No menu for action '" + name + "'!");
            }
            for (final Action currentAction : actions) {
                ((JMenu) applet.navigationStack.peek()).add(currentAction);
            }
        } else if ("separator".equals(qName)) {
            if (applet.navigationStack.isEmpty()) {
                throw new SAXException("No menu for separator!");
            }
            ((JMenu) applet.navigationStack.peek()).addSeparator();
        } else if ("splitpane".equals(qName)) {
            // type defaults to horizontal, and only its lower-cased prefix is checked, so "hor"
            // and "Vertical" are both accepted.
            String sp = atts.getValue("type");
            if (sp == null) {
                sp = "horizontal";
            } else {
                sp = sp.toLowerCase();
            }
            final boolean isHorizontal;
            if (sp.startsWith("hor")) {
                isHorizontal = true;
            } else if (sp.startsWith("ver")) {
                isHorizontal = false;
            } else {
                throw new SAXException("Attribute type of <splitpane> tag may only be \"horizontal\" or \"vertical\", but is \"" + sp + '"');
            }

            // Like a panel, the split pane becomes the current container until its end tag. Its
            // children must use pos left, right, top or bottom.
            final JSplitPane splitPane = new JSplitPane(isHorizontal ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
            addToCurrentContainer(splitPane, atts);
            currentContainer = splitPane;

            // A split of "30%" sets the resize weight to 0.3 and adds a
            // ProportionalDividerListener given 30. A plain integer such as "200" adds an
            // AbsoluteDividerListener with that location.
            if ((sp = atts.getValue("split")) != null) {
                if (sp.endsWith("%")) {
                    try {
                        double percentage = Double.parseDouble(sp.substring(0, sp.length() - 1));
                        splitPane.setResizeWeight(percentage / 100);
                        splitPane.addComponentListener(new ProportionalDividerListener(this, splitPane, percentage));
                    } catch (NumberFormatException e) {
                        throw new SAXException("Not a valid percentage for attribute split of <splitpane>: \"" + sp + '"');
                    }
                } else {
                    try {
                        int location = Integer.parseInt(sp);
                        splitPane.addComponentListener(new AbsoluteDividerListener(this, splitPane, location));
                    } catch (NumberFormatException e) {
                        throw new SAXException("Not a valid integer value for attribute split of <splitpane>: \"" + sp + '"');
                    }
                }
            }
        } else if ("tabbedpane".equals(qName)) {
            // Placement defaults to top and tab layout to wrap when those attributes are missing.
            int placement = JTabbedPane.TOP;
            String str;
            if ((str = atts.getValue("tabplacement")) != null) {
                if ("top".equalsIgnoreCase(str)) {
                    placement = JTabbedPane.TOP;
                } else if ("bottom".equalsIgnoreCase(str)) {
                    placement = JTabbedPane.BOTTOM;
                } else if ("left".equalsIgnoreCase(str)) {
                    placement = JTabbedPane.LEFT;
                } else if ("right".equalsIgnoreCase(str)) {
                    placement = JTabbedPane.RIGHT;
                } else {
                    throw new SAXException("Attribute tabplacement of <tabbedpane> may only be \"top\", \"bottom\", \"left\", or \"right\", but is \"" + str + '"');
                }
            }
            int layout = JTabbedPane.WRAP_TAB_LAYOUT;
            if ((str = atts.getValue("tablayout")) != null) {
                if ("wrap".equalsIgnoreCase(str)) {
                    layout = JTabbedPane.WRAP_TAB_LAYOUT;
                } else if ("scroll".equalsIgnoreCase(str)) {
                    layout = JTabbedPane.SCROLL_TAB_LAYOUT;
                } else {
                    throw new SAXException("Attribute tablayout of <tabbedpane> may only be \"wrap\" or \"scroll\", but is \"" + str + '"');
                }
            }
            final JTabbedPane tabbedPane = new JTabbedPane(placement, layout);
            addToCurrentContainer(tabbedPane, atts);
            // Children of the tabbed pane use their pos value as tab title.
            currentContainer = tabbedPane;
        } else if ("modelview".equals(qName)) {
            if (modelView != null) {
                throw new SAXException("Cannot handle more than one <modelview> tag!");
            }
            // The view is built only in endDocument, so the current container and a copy of the
            // attributes are kept. SAX lets the parser reuse the Attributes object once this call
            // returns.
            modelView = new ElementContext(currentContainer, new AttributesImpl(atts));
        } else if ("modelmap".equals(qName)) {
            // modelmap, viewselect and projectionpanel may each occur any number of times.
            // endDocument places them in document order.
            modelMaps.add(new ElementContext(currentContainer, new AttributesImpl(atts)));
        } else if ("viewselect".equals(qName)) {
            viewSelects.add(new ElementContext(currentContainer, new AttributesImpl(atts)));
        } else if ("projectionpanel".equals(qName)) {
            projectionPanels.add(new ElementContext(currentContainer, new AttributesImpl(atts)));
        } else if ("statusbar".equals(qName)) {
            // The status panel is stored in applet.viewPanel, which also serves as the check
            // against a second statusbar tag.
            if (applet.viewPanel != null) {
                throw new SAXException("Cannot handle more than one <statusbar> tag!");
            }
            // version and mailto may be resource tags, and each has a built-in default.
            String version = resolveResourceTag(atts.getValue("version"));
            if (version == null) {
                version = "1.51.53";
            }
            String mailto = resolveResourceTag(atts.getValue("mailto"));
            if (mailto == null) {
                mailto = "contact@mail.example";
            }
            String value = atts.getValue("withmem");
            // withmem defaults to true. A given value counts as true only for "true" in any case,
            // as Boolean.valueOf decides.
            boolean showMemory = (value == null) || Boolean.valueOf(value).booleanValue();
            applet.viewPanel = new ProgressPanel(version, mailto, showMemory);
            Color color;
            // Each color is applied only when parseColor returns non-null, so missing attributes
            // keep the panel's defaults.
            if ((color = DxfApplet.parseColor(atts.getValue("msgfg"))) != null) {
                applet.viewPanel.setDefaultColor(color);
            }
            if ((color = DxfApplet.parseColor(atts.getValue("warnfg"))) != null) {
                applet.viewPanel.setErrorColor(color);
            }
            Color warningBg = DxfApplet.parseColor(atts.getValue("memwarnbg"));
            // The memory warning colors apply only when the panel has a memory indicator.
            // memwarnbg sets its high color and memprewarnbg its low color.
            MemoryIndicator memoryIndicator = applet.viewPanel.getDetailsPanel();
            if (memoryIndicator != null) {
                if (warningBg != null) {
                    memoryIndicator.setHighColor(warningBg);
                }
                warningBg = DxfApplet.parseColor(atts.getValue("memprewarnbg"));
                if (warningBg != null) {
                    memoryIndicator.setLowColor(warningBg);
                }
            }
            if ((color = DxfApplet.parseColor(atts.getValue("progressreadfg"))) != null) {
                applet.setProgressReadColor(color);
            }
            if ((color = DxfApplet.parseColor(atts.getValue("progresswritefg"))) != null) {
                applet.setProgressWriteColor(color);
            }
            // withpos registers a ModelLayerHandler, which endDocument later runs with the
            // finished view.
            if (((value = atts.getValue("withpos")) != null) && Boolean.valueOf(value).booleanValue()) {
                applet.listeners.add(new ModelLayerHandler(this));
            }
            addToCurrentContainer(applet.viewPanel, atts);
        } else if ("layerpanel".equals(qName)) {
            resolveResourceTag(atts.getValue("invert"));
            resolveResourceTag(atts.getValue("selectall"));
            String showColor = atts.getValue("showcolor");
            String showColorValue = atts.getValue("showcolorvalue");
            // showcolor and showcolorvalue stay false unless given as "true".
            boolean showColorFlag = (showColor != null) && Boolean.valueOf(showColor);
            boolean showColorValueFlag = (showColorValue != null) && Boolean.valueOf(showColorValue);
            addToCurrentContainer(new LayerListPanel(applet.layerManager, false, showColorFlag, showColorValueFlag), atts);
        } else if ("label".equals(qName)) {
            String text;
            // text is required and may be a resource tag. align defaults to left.
            if ((text = resolveResourceTag(atts.getValue("text"))) == null) {
                throw new SAXException("<label> has no attribute text!");
            }
            String alignS;
            int align = SwingConstants.LEFT;
            if ((alignS = atts.getValue("align")) != null) {
                if ("left".equalsIgnoreCase(alignS)) {
                    align = SwingConstants.LEFT;
                } else if ("center".equalsIgnoreCase(alignS)) {
                    align = SwingConstants.CENTER;
                } else if ("right".equalsIgnoreCase(alignS)) {
                    align = SwingConstants.RIGHT;
                } else {
                    throw new SAXException("Unknown <label> align: " + alignS);
                }
            }
            addToCurrentContainer(new JLabel(text, align), atts);
        } else {
            throw new SAXException("Not a valid tag: <" + qName + '>');
        }
    }

    /**
     * Receive notification of the end of an element.
     *
     * @param uri       The Namespace URI, or the empty string if the
     *                  element has no Namespace URI or if Namespace
     *                  processing is not being performed.
     * @param localName The local name (without prefix), or the
     *                  empty string if Namespace processing is not being
     *                  performed.
     * @param qName     The qualified XML 1.0 name (with prefix), or the
     *                  empty string if qualified names are not available.
     */
    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Container tags restore the enclosing container by taking the parent of the current one.
        // This works because startElement added each container to the container that was current
        // at the time.
        if ("panel".equals(qName) ||
                "splitpane".equals(qName) ||
                "tabbedpane".equals(qName)) {
            currentContainer = currentContainer.getParent();
        } else if ("menu".equals(qName)) {
            // Removes the menu pushed by the matching <menu> start tag.
            applet.navigationStack.pop();
        } else if ("ui".equals(qName)) {
            // Clearing documentHolder ends the <ui> section, so ordinary tags are accepted again.
            applet.documentHolder = null;
        } else if ("dxfapplet".equals(qName)) {
            // Resetting to null after the root closes makes any further start tag fail with the
            // missing-root error.
            currentContainer = null;
        }
    }

    /**
     * Returns the config value "modelview.setting.<name>" when one exists, so configuration
     * overrides the layout file. Otherwise it returns the modelview attribute, or null.
     */
    private static String getModelViewSetting(final String settingName, final Attributes attributes) {
        final String value;
        if ((value = Config.getString("modelview.setting." + settingName, (String) null)) != null) {
            return value;
        } else {
            return attributes.getValue(settingName);
        }

    }

    /**
     * Receive notification to signal the end of an XML document.
     * Check some basics before.
     *
     * @throws org.xml.sax.SAXException if reading was corrupted.
     */
    @Override
    public final void endDocument() throws SAXException {
        // All deferred parts are built here after every tag has been read, so the modelview tag
        // may appear before or after the modelmap and other deferred tags.
        if (modelView == null) {
            throw new SAXException("<modelview> tag missing in description file!");
        }

        // Read attributes from model view definition (and overwrite some with config file settings)
        final Attributes modelAttributes = modelView.getAttributes();
        // type is read only from the attributes, never from the config. When it is missing, all
        // attributes are printed to standard error before the parse fails.
        String modelViewType = modelAttributes.getValue("type");
        if (modelViewType == null) {
            System.err.println("modelAttributes (" + modelAttributes.getLength() + ")");
            for (int i = 0; i < modelAttributes.getLength(); i++) {
                System.err.println(modelAttributes.getQName(i) + "=\"" + modelAttributes.getValue(i) + '"');
            }
            throw new SAXException("<modelview> tag lacks type attribute!");
        }
        String str;
        // These settings are stored in colorSettings before any view is created. The view creation
        // below passes colorSettings on and queries isFilled().
        if ((str = getModelViewSetting("bgcolor", modelAttributes)) != null) {
            applet.colorSettings.setBackgroundColor(DxfApplet.parseColor(str));
        }
        if ((str = getModelViewSetting("coordsys", modelAttributes)) != null) {
            applet.colorSettings.setDisplayingCoordinatesSystem(Boolean.valueOf(str).booleanValue());
        }
        if ((str = getModelViewSetting("coordsyspos", modelAttributes)) != null) {
            // Each corner name maps to the position value passed to setCoordinatesSystemPosition.
            // Any other text aborts the parse.
            int location;
            if ("nw".equalsIgnoreCase(str)) {
                location = 6;
            } else if ("ne".equalsIgnoreCase(str)) {
                location = 10;
            } else if ("se".equalsIgnoreCase(str)) {
                location = 9;
            } else if ("sw".equalsIgnoreCase(str)) {
                location = 5;
            } else {
                throw new SAXException("Unknown setting for Attribute coordsyspos: " + str);
            }
            applet.colorSettings.setCoordinatesSystemPosition(location);
        }
        // dynamic, static and off select the ReduceMode, ignoring case.
        if ((str = getModelViewSetting("reducemode", modelAttributes)) != null) {
            ReduceMode reduceMode;
            if ("dynamic".equalsIgnoreCase(str)) {
                reduceMode = ReduceMode.DYNAMICALLY_REDUCED;
            } else if ("static".equalsIgnoreCase(str)) {
                reduceMode = ReduceMode.STATICALLY_REDUCED;
            } else if ("off".equalsIgnoreCase(str)) {
                reduceMode = ReduceMode.NO_REDUCE;
            } else {
                throw new SAXException("Unknown setting for Attribute reducemode: " + str);
            }
            applet.colorSettings.setReducedDrawMode(reduceMode);
        }
        // Integer, long and double settings that cannot be parsed abort the whole layout with a
        // SAX error naming the attribute.
        if ((str = getModelViewSetting("staticreduce", modelAttributes)) != null) {
            try {
                int reduce = Integer.parseInt(str);
                applet.colorSettings.setMaxStaticReducedLines(reduce);
            } catch (NumberFormatException e) {
                throw new SAXException("Not an integer value for staticreduce attribute: " + str, e);
            }
        }
        if ((str = getModelViewSetting("dynamicreduce", modelAttributes)) != null) {
            try {
                int reduce = Integer.parseInt(str);
                applet.colorSettings.setMaxDynamicReducedObjects(reduce);
            } catch (NumberFormatException e) {
                throw new SAXException("Not an integer value for dynamicreduce attribute: " + str, e);
            }
        }
        if ((str = getModelViewSetting("antialias", modelAttributes)) != null) {
            applet.colorSettings.setDrawHighQualityAntialiased(Boolean.valueOf(str).booleanValue());
        }
        if ((str = getModelViewSetting("skipsize", modelAttributes)) != null) {
            try {
                applet.colorSettings.setSkipDrawSize(Double.parseDouble(str));
            } catch (NumberFormatException e) {
                throw new SAXException("Not a double value for skipsize attribute: " + str, e);
            }
        }
        if ((str = getModelViewSetting("skiptextsize", modelAttributes)) != null) {
            try {
                applet.colorSettings.setSkipTextHeight(Double.parseDouble(str));
            } catch (NumberFormatException e) {
                throw new SAXException("Not a double value for skiptextsize attribute: " + str, e);
            }
        }
        if ((str = getModelViewSetting("useltypes", modelAttributes)) != null) {
            applet.colorSettings.setUsingLinestyles(Boolean.valueOf(str).booleanValue());
        }
        if ((str = getModelViewSetting("usepointshapes", modelAttributes)) != null) {
            applet.colorSettings.setUsingPointShapes(Boolean.valueOf(str).booleanValue());
        }
        if ((str = getModelViewSetting("allowpicking", modelAttributes)) != null) {
            applet.colorSettings.setPickingEnabled(Boolean.valueOf(str).booleanValue());
        }
        if ((str = getModelViewSetting("invertwheel", modelAttributes)) != null) {
            applet.colorSettings.setInvertWheel(Boolean.valueOf(str).booleanValue());
        }
        if ((str = getModelViewSetting("animation", modelAttributes)) != null) {
            try {
                applet.colorSettings.setMaxAnimationTime(Long.parseLong(str));
            } catch (NumberFormatException e) {
                throw new SAXException("Not a long value for animation attribute: " + str, e);
            }
        }

        // Default mask used when no states setting exists. A states string is parsed starting from
        // 0, so it replaces this default instead of changing it.
        long stateMask = 860921900499199L;
        if ((str = getModelViewSetting("states", modelAttributes)) != null) {
            stateMask = parseStateFlags(str);
        }

        // Scrollbars are on by default. Only the 2D, 2D+ and 3D2D+ views receive this flag.
        boolean withScrollbars = true;
        if ((str = getModelViewSetting("scrollbars", modelAttributes)) != null) {
            withScrollbars = Boolean.valueOf(str);
        }

        // preactions and postactions become action lists, or null when unset, and are handed to
        // the view as its two item lists.
        final Collection preActives = parseActionList(getModelViewSetting("preactions", modelAttributes));
        final Collection postActives = parseActionList(getModelViewSetting("postactions", modelAttributes));

        // Create appropriate views and set collected settings
        DrawingView currentView;
        // The type string is matched case-sensitively. Each branch stores the view in viewHolder
        // and in a type-specific applet field, and takes its canvas as currentView.
        if ("2D".equals(modelViewType)) {
            applet.viewHolder = applet.flatView = new FlatContainer(applet.layerManager, applet.colorSettings, withScrollbars);
            currentView = applet.viewHolder.getCanvas();
        } else if ("2D+".equals(modelViewType)) {
            // Without an initial setting, 2D+ and 3D2D+ start from mask 1 and the 3D types from
            // mask 64. A given value is parsed like states.
            long initialMask = 1L;
            if ((str = getModelViewSetting("initial", modelAttributes)) != null) {
                initialMask = parseStateFlags(str);
            }
            FlatDataEditor modelView = new FlatDataEditor(applet.layerManager, applet.colorSettings, withScrollbars, stateMask, initialMask);
            modelView.setLayers(preActives);
            modelView.setSelection(postActives);
            // The view's pan tool, or the zoom action for the 3D types, is enabled only when
            // picking is allowed.
            modelView.getEditor().getPanTool().setEnabled(applet.colorSettings.isPickingEnabled());
            applet.viewHolder = applet.flatView = modelView;
            currentView = applet.viewHolder.getCanvas();
        } else if ("3D".equals(modelViewType) ||
                "3D+".equals(modelViewType)) {
            long initialMask = 64L;
            if ((str = getModelViewSetting("initial", modelAttributes)) != null) {
                initialMask = parseStateFlags(str);
            }
            // "3D" and "3D+" build the same SpatialView2. Only this branch places the viewselect
            // and projectionpanel entries.
            SpatialView2 spatialView = new SpatialView2(applet.layerManager, applet.colorSettings, null, stateMask, initialMask);
            spatialView.setSelection(preActives);
            spatialView.setHighlights(postActives);
            ((SpatialView) spatialView.getSpatialModel()).getZoomAction().setEnabled(applet.colorSettings.isPickingEnabled());
            applet.viewHolder = applet.spatialView = spatialView;
            currentView = applet.viewHolder.getCanvas();

            SwatchModel model = spatialView.getSpatialModel().getPanelModel();

            // Set view select components
            for (Iterator iterator = viewSelects.iterator(); iterator.hasNext();) {
                ElementContext context = (ElementContext) iterator.next();
                CategoryTabbedPane categoryTabbedPane = new CategoryTabbedPane(applet.colorSettings, model);
                addComponent(context.getContainer(), categoryTabbedPane, context.getAttributes());
            }
            // Also set projection panels if any
            for (Iterator iterator = projectionPanels.iterator(); iterator.hasNext();) {
                ElementContext context = (ElementContext) iterator.next();
                ProjectionPanel projectionPanel = new ProjectionPanel();
                // Each projection panel controls the spatial view through its canvas, cast to
                // SpatialController.
                projectionPanel.setSpatial((SpatialController) currentView);
                addComponent(context.getContainer(), projectionPanel, context.getAttributes());
            }
        } else if ("3D2D".equals(modelViewType)) {
            applet.viewHolder = applet.combinedView = new CombinedView(applet.layerManager, applet.colorSettings);
            currentView = applet.viewHolder.getCanvas();
        } else if ("3D2D+".equals(modelViewType)) {
            long initialMask = 1L;
            if ((str = getModelViewSetting("initial", modelAttributes)) != null) {
                initialMask = parseStateFlags(str);
            }
            ColoredFlatView coloredFlatView = new ColoredFlatView(applet.layerManager, applet.colorSettings, withScrollbars, stateMask, initialMask);
            coloredFlatView.setPrimaryItems(preActives);
            coloredFlatView.setSecondaryItems(postActives);
            ((FlatEditor) coloredFlatView.getCanvas()).getPanTool().setEnabled(applet.colorSettings.isPickingEnabled());
            applet.viewHolder = applet.combinedView = coloredFlatView;
            currentView = applet.viewHolder.getCanvas();
        } else {
            throw new SAXException("<modelview> has type attribute with unknown value \"" + modelViewType + "\"!");
        }
        // If we have a combined view - wrap it in at least another panel
        if (applet.colorSettings.isPickingEnabled()) {
            CombinedView2 combinedView2 = new CombinedView2(true);
            combinedView2.setView((CanvasView) applet.viewHolder);

            addComponent(modelView.getContainer(), combinedView2, modelAttributes);
        } else {
            addComponent(modelView.getContainer(), (JComponent) applet.viewHolder.getComponent(), modelAttributes);
        }

        // Now set the accumulated model maps
        for (Iterator iterator = modelMaps.iterator(); iterator.hasNext();) {
            ElementContext context = (ElementContext) iterator.next();
            try {
                // Each model map draws from the current canvas as a DrawingController. A canvas of
                // another type throws ClassCastException, which is reported as a SAX error.
                FlatCanvas flatCanvas = new FlatCanvas((DrawingController) currentView, applet.layerManager);
                Attributes mapAttributes = context.getAttributes();
                // Only the four color attributes are read here. pos and the common look attributes
                // go through addComponent.
                if ((str = mapAttributes.getValue("dampcolor")) != null) {
                    flatCanvas.setEmptyColor(DxfApplet.parseColor(str));
                }
                if ((str = mapAttributes.getValue("bgcolor")) != null) {
                    flatCanvas.setBackgroundColor(DxfApplet.parseColor(str));
                }
                if ((str = mapAttributes.getValue("bordercolor")) != null) {
                    flatCanvas.setLineColor(DxfApplet.parseColor(str));
                }
                if ((str = mapAttributes.getValue("monocolor")) != null) {
                    flatCanvas.setOverlayColor(DxfApplet.parseColor(str));
                }
                addComponent(context.getContainer(), flatCanvas, mapAttributes);
            } catch (ClassCastException e) {
                throw new SAXException("<modelmap> only allowed for 2D model views!", e);
            }
        }

        // Search settings apply only when the canvas is a FlatEditor with a zoom handler;
        // otherwise they are ignored.
        if (currentView instanceof FlatEditor) {
            FlatEditor flatEditor = (FlatEditor) currentView;
            TextSearchAction textSearchAction = flatEditor.getZoomHandler();
            if (textSearchAction != null) {
                if ((str = getModelViewSetting("searchbgcolor", modelAttributes)) != null) {
                    textSearchAction.setUnselectedBackground(DxfApplet.parseColor(str));
                }
                if ((str = getModelViewSetting("searchfgcolor", modelAttributes)) != null) {
                    textSearchAction.setUnselectedForeground(DxfApplet.parseColor(str));
                }
                if ((str = getModelViewSetting("searchhitbgcolor", modelAttributes)) != null) {
                    textSearchAction.setSelectedBackground(DxfApplet.parseColor(str));
                }
                if ((str = getModelViewSetting("searchhitfgcolor", modelAttributes)) != null) {
                    textSearchAction.setSelectedForeground(DxfApplet.parseColor(str));
                }
                if ((str = getModelViewSetting("searchinfobgcolor", modelAttributes)) != null) {
                    textSearchAction.setInfoBackground(DxfApplet.parseColor(str));
                }
                // The info foreground color also sets the info border, which a later
                // searchinfobordercolor replaces.
                if ((str = getModelViewSetting("searchinfofgcolor", modelAttributes)) != null) {
                    // Turn on search info
                    textSearchAction.setInfoForeground(DxfApplet.parseColor(str));
                    textSearchAction.setInfoBorder(DxfApplet.parseColor(str));
                }
                if ((str = getModelViewSetting("searchinfobordercolor", modelAttributes)) != null) {
                    textSearchAction.setInfoBorder(DxfApplet.parseColor(str));
                }
                // Applied after searchinfofgcolor, so this value wins when both are set.
                if ((str = getModelViewSetting("searchinfotextcolor", modelAttributes)) != null) {
                    // Turn on search info
                    textSearchAction.setInfoForeground(DxfApplet.parseColor(str));
                }
                // Because it comes after the info colors, a false value here clears the info
                // foreground even if a color was set above.
                if (((str = getModelViewSetting("searchdisplayinfo", modelAttributes)) != null) &&
                        !Boolean.valueOf(str)) {
                    // Turn off search info
                    textSearchAction.setInfoForeground((Paint) null);
                }
                // This and the next two settings are static on TextSearchAction, so they affect
                // every instance.
                if ((str = getModelViewSetting("searchbackward", modelAttributes)) != null) {
                    // Turn on/off backward search
                    TextSearchAction.setBackwardSearch(Boolean.valueOf(str).booleanValue());
                }
                if ((str = getModelViewSetting("searchmatchwords", modelAttributes)) != null) {
                    // Turn on/off whole word matching
                    TextSearchAction.setMatchWord(Boolean.valueOf(str).booleanValue());
                }
                if ((str = getModelViewSetting("searchcasesensitive", modelAttributes)) != null) {
                    TextSearchAction.setCaseSensitive(Boolean.valueOf(str).booleanValue());
                }
                if ((str = getModelViewSetting("searchminsize", modelAttributes)) != null) {
                    textSearchAction.setMinimalTextSize(Double.parseDouble(str));
                }
            }
        }

        // Finally trigger all model listeners with the just created parts
        if (applet.viewHolder != null) {
            // Listeners collected during parsing, from paper actions and the status bar's withpos,
            // now receive the finished view. Every entry must be an EntityHandler.
            for (Iterator iterator = applet.listeners.iterator(); iterator.hasNext();) {
                EntityHandler entityHandler = (EntityHandler) iterator.next();
                entityHandler.handle(applet.viewHolder);
            }
        }
    }

    /**
     * Turns a list of action names into a flat list of actions. null input gives null, an empty
     * name gives a null entry, and a name mapped to several actions adds all of them in order. The
     * name "close" is dropped when the applet has no frame.
     */
    private Collection parseActionList(final String aString) throws SAXException {
        if (aString == null) {
            return null;
        }
        String[] names = DxfApplet.splitArguments(aString);
        // The capacity is only a starting size. Names that resolve to several actions make the
        // list longer than names.
        List result = new ArrayList(names.length);
        for (final String name : names) {
            if (name.isEmpty()) {
                // Add 'null' entry:
                result.add(null);
            } else {
                // "close" is only resolved when a frame is available
                if ((applet.frame != null) || ! "close".equals(name)) {
                    result.addAll(CollectionUtils.listOf(resolveActions(name)));
                }
            }
        }
        return result;
    }
}
