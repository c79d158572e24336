/*
 * Gates a delegate TraversalVisitor behind a TypeMatchVisitor built from the write options. Data
 * reaches the delegate only when the type matches, and a delegate MatchContinue becomes MatchPrune
 * so that traversal stops descending below the match. onExit and reset pass straight through to
 * the delegate.
 */
package unnamed;

public final class ChainedMatcher implements TraversalVisitor
{

	private final TypeMatchVisitor typeMatcher;

	private final TraversalVisitor delegate;

	public ChainedMatcher(EntityWriteOptions settings, TraversalVisitor delegate)
	{
		typeMatcher = new TypeMatchVisitor(settings);
		this.delegate = delegate;
	}

	@Override
	public final VisitResult visit(PropertyResolver data)
	{
		if (typeMatcher.matches(data))
		{
			VisitResult result = delegate.visit(data);
			switch (result)
			{
			case MatchContinue:
				// a match of the delegate stops descending
				return VisitResult.MatchPrune;
			case MatchPrune:
			case FailPrune:
			case FailContinue:
				return result;
			default:
			}
		}
		// A failed type match, or any delegate result outside the listed cases, counts as a
		// non-match that keeps descending.
		return VisitResult.FailContinue;
	}

	@Override
	public final void onExit(PropertyResolver data1)
	{
		delegate.onExit(data1);
	}

	@Override
	public final void reset()
	{
		delegate.reset();
	}
}
