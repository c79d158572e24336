package unnamed;

class CaretEscapeDecoder implements StringTransform
{
	/**
	 * Ersetzt Caret-Escape-Sequenzen: «^<Space>» wird zu «^», «^@» bis «^_»
	 * werden zu den entsprechenden Steuerzeichen, alle anderen bleiben erhalten.
	 * @param encoded Ausgangsstring, evtl. mit Caret-Escape-Sequenzen
	 * @return derselbe String ohne Caret-Escape-Sequenzen (einfacher)
	 */
	@Override
	public String convert(final String encoded)
	{
		// The builder is created only at the first caret, so strings without one come back as the
		// same instance.
		StringBuilder result = null;
		for (int i = 0, len = encoded.length(); i < len; i++)
		{
			char ch = encoded.charAt(i);
			if (ch == '^')
			{
				if (result == null)
				{
					result = new StringBuilder(encoded.substring(0, i));
				}
				// A caret as the last character is dropped.
				if (i < len - 1)
				{
					ch = encoded.charAt(++i); 
					if (ch == ' ')
					{
						result.append('^');
					}
					else if (ch >= 64 && ch < 96)
					{
						// For example ^@ becomes char 0 and ^J becomes char 10.
						result.append((char)(ch - 64));
					}
					else
					{
						result.append('^').append(ch);
					}
				}
			}
			else if (result != null)
			{
				result.append(ch);
			}
		}
		return result == null ? encoded : result.toString();
	}
}
