/*
 * Factory whose create call returns a new DefaultItem each time.
 */
package unnamed;

final class DefaultFactory implements Factory 
{
    @Override
    public final Object create()
    {
        return
            new DefaultItem();
    }
}
