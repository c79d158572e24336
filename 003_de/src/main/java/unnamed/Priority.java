/*
 * Constants run from lowest to highest; PrioritizedTask relies on this ordinal order to run later
 * constants first.
 */
package unnamed;

public enum Priority
{
  Lowest,
  Low,
  Medium,
  High,
  Highest
}
