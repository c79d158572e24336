/*
 * Named thread group that adds nothing to ThreadGroup beyond its constructor.
 */
package unnamed;

final class TaskGroup extends ThreadGroup
{
    TaskGroup(final String name)
    {
        super(name);
    }
}
