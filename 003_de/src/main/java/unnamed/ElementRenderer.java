package unnamed;

/**
 * The data of an ACIS curve, read and written with its record, that adds the points of a coedge
 * along the curve to a list.
 */
public interface ElementRenderer extends AcisConstants {
  String getName();

  void render(LoopEntity loop, CurveNode curve, CoedgeEntity coedge, WrapperList pointList, ClipTolerance model);
}
