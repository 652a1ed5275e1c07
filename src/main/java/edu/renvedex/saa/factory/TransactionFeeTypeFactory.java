/*
 * Loads fee types from FINANCIALS.NON_REG_FEE_TYPES into TransactionFeeType objects through the
 * inherited getBySQL, which builds each row with constitute. The static code getters fill three
 * shared lists of code strings on first request. Each gets this factory from FactoryManager, runs
 * one of the queries and reduces the result to codes with getCodes. Later calls return the same
 * list without querying again.
 */
package edu.renvedex.saa.factory;

import edu.renvedex.saa.portal.financials.TransactionFeeType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class TransactionFeeTypeFactory extends BaseFactory
{
	protected static org.apache.log4j.Logger log = Logger.getLogger(TransactionFeeTypeFactory.class.getName());

	/**
	 * Each list stays null until its getter first runs, and nothing in this class clears it, so
	 * fee types added to the table afterwards are not seen through these lists.
	 */
	public static ArrayList appFeeCodes;
	public static ArrayList regFeeCodes;
	public static ArrayList allFeeCodes;
	
	/**
	 * Columns are read by position, so every query here must select code, description and group in
	 * that order; a NULL in any of them makes trim() throw.
	 */
	public Object constitute(ResultSet rs) throws SQLException {
        TransactionFeeType feeType = new TransactionFeeType();
		feeType.setCode( rs.getString(1).trim() );
		feeType.setDescription( rs.getString(2).trim() );
		feeType.setGroupName( rs.getString(3).trim() );
		return feeType;
	}

	public ArrayList getAllForDisplay() {
		String sql = "SELECT TYPE_CODE, TYPE_DESCRIPTION, TYPE_GROUP FROM FINANCIALS.NON_REG_FEE_TYPES ORDER BY TYPE_DESCRIPTION, TYPE_GROUP";
		return this.getBySQL(sql);
	}

	public ArrayList getAll() {
		String sql = "SELECT TYPE_CODE, TYPE_DESCRIPTION, TYPE_GROUP FROM FINANCIALS.NON_REG_FEE_TYPES ORDER BY TYPE_CODE";
		return this.getBySQL(sql);
	}
	

	public ArrayList getAllAppFees() {
		String sql = "SELECT TYPE_CODE, TYPE_DESCRIPTION, TYPE_GROUP FROM FINANCIALS.NON_REG_FEE_TYPES WHERE TYPE_GROUP = 'Appl Fee'";
		return this.getBySQL(sql);
	}

	public ArrayList getAllRegFees() {
		// Under SQL comparison rules, a row whose TYPE_GROUP is NULL matches neither this filter
		// nor the 'Appl Fee' one, so it is in neither list.
		String sql = "SELECT TYPE_CODE, TYPE_DESCRIPTION, TYPE_GROUP FROM FINANCIALS.NON_REG_FEE_TYPES WHERE TYPE_GROUP != 'Appl Fee'";
		return this.getBySQL(sql);
	}

	public static ArrayList getAllCodes(){
		if(allFeeCodes == null){
			TransactionFeeTypeFactory factory = (TransactionFeeTypeFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.TransactionFeeTypeFactory");
			allFeeCodes = getCodes(factory.getAll());
		}
		return allFeeCodes;
	}

	public static ArrayList getAllAppFeeCodes(){
		if(appFeeCodes == null){
			TransactionFeeTypeFactory factory = (TransactionFeeTypeFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.TransactionFeeTypeFactory");
			appFeeCodes = getCodes(factory.getAllAppFees());
		}
		return appFeeCodes;
	}

	public static ArrayList getAllRegFeeCodes(){
		if(regFeeCodes == null){
			TransactionFeeTypeFactory factory = (TransactionFeeTypeFactory) FactoryManager.getFactory("edu.renvedex.saa.factory.TransactionFeeTypeFactory");
			regFeeCodes = getCodes(factory.getAllRegFees());
		}
		return regFeeCodes;
	}

	/**
	 * Keeps the input order, and an empty list gives an empty list; each element must be a
	 * TransactionFeeType or the cast throws.
	 */
	public static ArrayList getCodes(ArrayList types){
		ArrayList typeCodes = new ArrayList(10);
		for(int i = 0; i < types.size(); i++){
			TransactionFeeType type = (TransactionFeeType) types.get(i);
			typeCodes.add(type.getCode());
		}
		return typeCodes;		
	}


}
