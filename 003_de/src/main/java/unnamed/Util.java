/*
 * Static helpers for choosing a SAT reader by version, writing points, searching trees in
 * pre-order and normalizing angles; an instance is a Supplier of fresh SatOptions.
 */
package unnamed;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class Util implements Supplier {
  Util() {
  }

  @Override
  public final Object get() {
    return new SatOptions();
  }

  /**
   * Joins two strings, using '-' as separator.
   */
  public static String joinDash(String a, String b) {
    return a + '-' + b;
  }

  public static AcisReader createReader(ObjectTable ot, String data) throws AcisException {
    TextCursor ts = new TextCursor(data);

    String versionData;
    // The first token is the version, and the same cursor, already past it, goes to the chosen
    // reader: below DOLLAR_INDEX_VERSION the token reader, below PREFIXED_STRING_VERSION the
    // dollar-index reader, otherwise the prefixed-string reader.
    if ((versionData = ts.readToken()) != null) {
      try {
        int version = Integer.parseInt(versionData);

        if (version < AcisConstants.DOLLAR_INDEX_VERSION)
          return new AcisTokenReader(ot, version, ts);
        else if (version < AcisConstants.PREFIXED_STRING_VERSION)
          return new DollarIndexReader(ot, version, ts);
        else
          return new PrefixedStringReader(ot, version, ts);
      } catch (NumberFormatException x) {
        throw new AcisException("Failed to read SAT version number!", x);
      }
    } else {
      throw new AcisException();
    }
  }

  public static void writePoint(AcisSink writer, ReadablePoint3D point) {
    writer.writeDouble(point.getX());
    writer.writeDouble(point.getY());
    writer.writeDouble(point.getZ());
  }

  public static TreeNode findNode(TreeModel model, TreeNode pos, Predicate e) {
    // Starts at the root when pos is null and otherwise just after pos, so passing the last hit
    // back finds the next match; null once the tree is exhausted.
    TreeNode node = (pos == null) ? (TreeNode) model.getRoot() : nextNode(pos, true);
    while (node != null) {
      if (e.test(node)) {
        return node;
      }
      node = nextNode(node, true);
    }
    return null;
  }

  /**
   * Pre-order successor: first child, else next sibling, else an ancestor's next sibling; climbing
   * sets desc false so a finished parent's children are not entered again.
   */
  private static TreeNode nextNode(TreeNode node, boolean desc) {
    TreeNode cnode = node;
    while (cnode != null) {
      if (!desc || !cnode.getAllowsChildren() || cnode.getChildCount() <= 0) {
        // no descent: go to the next sibling or climb up to the parent
        TreeNode parent = cnode.getParent();
        if (parent != null) {
          int numChildren = parent.getChildCount();
          int mid = parent.getIndex(cnode);
          if (mid < (numChildren - 1))
            return parent.getChildAt(mid + 1);
          cnode = parent;
          desc = false;
          continue;
        } else {
          break;
        }
      } else {
        return cnode.getChildAt(0);
      }
    }
    return null;
  }

  public static double normalizeAngle(double angle) {
    // % keeps the sign of the angle, so -1 stays -1 and gets a full circle added.
    double normalized = angle % 6.283185307179586;
    if (normalized < 0.0)
      normalized += AngleUnit.RADIANS_FULL_CIRCLE;
    return normalized;
  }

  public static boolean isFinite(final double v) {
    return !Double.isInfinite(v) && !Double.isNaN(v);
  }
}
