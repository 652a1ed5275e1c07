package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.TransactionFeeTypeFactory;

import java.util.ArrayList;

/**
 * Represents a type of transaction fee, i.e. an entry found in tracking the
 * status of SiUy transactions.
 * Examples include types of fees (like <em>Non-Reg Fee Payment</em>
 * and <em>Application Fee Payment</em>), as well as other miscellaneous related
 * events.
 * <p/>
 * The translation table maps a type to a single type group.
 * 
 */
public class TransactionFeeType
{
	
	public TransactionFeeType()
	{
	}
	
	/**
	 * Constructor convenience method.
	 */
	public TransactionFeeType(String code, String description)
	{
		this._code = code;
		this._description = description;
	}
	
	/**
	 * Constructor convenience method to include the group name as well.
	 */
	public TransactionFeeType(String code, String description, String groupName)
	{
		this._code = code;
		this._description = description;
		this._groupName = groupName;
	}
	
	// Properties
	protected String _description = null;
	protected String _code = null;
	protected String _groupName = null;
	
	/**
	 * Returns a more user-friendly <em>full</em> display name for this type code.
	 * Includes not only the code, but the description and the group as well.
	 */
	public String getFullDisplayName()
	{
		// A null or empty description becomes "Unknown".
		StringBuffer displayName = new StringBuffer(_description == null ? "" : _description);
		if (displayName.length() == 0)
			displayName = new StringBuffer("Unknown");
		// A group named "Unknown" is left out so it does not repeat the placeholder.
		if ((_groupName != null) && !_groupName.equals("Unknown"))
		{
			displayName.append(" - ");
			displayName.append(_groupName);
		}
		// For example "Fee", "Misc" and "A1" give "Fee - Misc (A1)".
		if ((_code != null) && !_code.equals(""))
		{
			displayName.append(" (");
			displayName.append(_code);
			displayName.append(")");
		}
		return displayName.toString();
	}
	
	public String getDescription()
	{
		return _description;
	}
	
	public void setDescription(String description)
	{
		this._description = description;
	}
	
	public String getCode()
	{
		return _code;
	}
	
	public void setCode(String code)
	{
		this._code = code;
	}

	public String getGroupName()
	{
		return _groupName;
	}
	
	public void setGroupName(String groupName)
	{
		this._groupName = groupName;
	}
		
	/**
	 * Returns true if the given type code is found in the translation table.
	 */
	public static boolean typeCodeValid(String typeCode)
	{
		String groupName = getGroupName(typeCode);
		return (groupName != null);
	}

	/**
	 * Returns the group corresponding to the given type code as defined
	 * in the translation table.
	 * Returns null if the specified type code cannot be found
	 * in the translation table.
	 */
	public static String getGroupName(String typeCode)
	{
		// Default
		String groupName = null;
		
		if (typeCode != null)
		{
			// The code is trimmed before matching, but the stored codes are compared untrimmed.
			typeCode = typeCode.trim();
		
			ArrayList types = new ArrayList(10);
			// Get all the mappings and return whatever group we find
			TransactionFeeTypeFactory factory = (TransactionFeeTypeFactory)
				FactoryManager.getFactory("edu.renvedex.saa.factory.TransactionFeeTypeFactory");
			// Every call loads all types from the factory; the first matching code wins.
			types = factory.getAll();
			for (int i = 0; i < types.size(); i++)
			{
				TransactionFeeType typeInList = (TransactionFeeType)types.get(i);
				if (typeCode.equals(typeInList.getCode()))
				{
					// Set the return value and return immediately
					groupName = typeInList.getGroupName();
					// A type found with a null group returns null, so typeCodeValid reports it as
					// not valid.
					return groupName;
				}
			}
		}
		return groupName;
	}
	
	/**
	 * Indicates whether the given type code is one of the application fee codes.
	 */
	public static boolean typeCodeIsAppFee(String typeCode)
	{
		ArrayList typeCodes = TransactionFeeTypeFactory.getAllAppFeeCodes();
		// Unlike getGroupName, this does not trim, so a code with spaces around it does not match.
		return typeCode != null && typeCodes.contains(typeCode);
	}
	
	/**
	 * Indicates whether the given type code is one of the registration fee codes.
	 */
	public static boolean typeCodeIsRegFee(String typeCode)
	{
		ArrayList typeCodes = TransactionFeeTypeFactory.getAllRegFeeCodes();
		return typeCode != null && typeCodes.contains(typeCode);
	}
	
}
