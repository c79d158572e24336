package unnamed;

/**
 * Enumeration of the different space types occuring in a document.
 */
public enum SpaceType {
  /**
   * The model space.
   */
  MODEL,
  /**
   * The paper space.
   */
  PAPER,
  /**
   * Layout space.
   */
  LAYOUT,
  /**
   * Viewport space.
   */
  VPORT,
  /**
   * View space.
   */
  VIEW,
  /**
   * Other space.
   */
  OTHER,
  ;
}
