/*
 * Picks which GenericQueryBuilder subclass serves a report and forwards the three query calls to
 * it. The class names come from the registered QueryBuilderFactory. Each name is instantiated once
 * by reflection and cached in a static list on the first lookup. Every public call then asks the
 * report handler which builder class the state's report id needs, finds the cached instance with
 * that exact class name, and delegates to it.
 */
package edu.renvedex.saa.report;

import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.QueryBuilderFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryBuilderHandler{

	/**
	 * The list is filled on the first getQueryBuilder call and is never rebuilt afterwards.
	 */
	private static ArrayList _queryBuilders = null;

	public static ArrayList getQueryBuilders() {
	
		QueryBuilderFactory factory = (QueryBuilderFactory)FactoryManager.getFactory(QueryBuilderFactory.class.getName());
		ArrayList queryBuilderClassNames = factory.getQueryBuilderClassNames();
		GenericQueryBuilder queryBuilder = null;
		int size = queryBuilderClassNames.size();
		ArrayList queryBuilders = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			String className = (String)queryBuilderClassNames.get(i);
			try{
				// Each class needs a public no-argument constructor and must extend
				// GenericQueryBuilder; any name that fails is left out without notice, so the list
				// can be shorter than the names.
				Class clazz = Class.forName(className);
				queryBuilder = (GenericQueryBuilder)clazz.newInstance();
				queryBuilders.add(queryBuilder);
			}catch (Exception e) {
				//ignore, don't add to the list
			}
		}
		return queryBuilders;
	}

	public static GenericQueryBuilder getQueryBuilder(ReportHandler reportHandler, ReportState reportState) {
	
		if (_queryBuilders == null) {
			_queryBuilders = QueryBuilderHandler.getQueryBuilders();
		}
	
		GenericQueryBuilder queryBuilderToUse = null;
		int size = _queryBuilders.size();
		for (int i = 0; i < size; i++) {
			GenericQueryBuilder queryBuilder = (GenericQueryBuilder)_queryBuilders.get(i);
			String queryBuilderNeeded = reportHandler.getQueryBuilderUsed(reportState.getReportId());
			// The match compares fully qualified class names exactly, and the first match wins.
			if (queryBuilder.getClass().getName().equals(queryBuilderNeeded)) {
					queryBuilderToUse = queryBuilder;
					break;
				}
			}
		// The result is null when no loaded builder matches, so the delegating methods require
		// each report to name a builder that loaded successfully.
		return queryBuilderToUse;
	}

	public static String getWherePartWithoutIdnum(ReportHandler reportHandler, ReportState reportState) {
		GenericQueryBuilder queryBuilder = QueryBuilderHandler.getQueryBuilder(reportHandler, reportState);
		return queryBuilder.getWherePartWithoutIdnum(reportHandler, reportState);
	}

	public static String getQueryClause(ReportHandler reportHandler, ReportState reportState, HashMap _params) {
		GenericQueryBuilder queryBuilder = QueryBuilderHandler.getQueryBuilder(reportHandler, reportState);
		return queryBuilder.getQueryClause(reportHandler, reportState, _params);
	}

	public static String getWherePartWithIdnum(ReportHandler reportHandler, ReportState reportState) {
		GenericQueryBuilder queryBuilder = QueryBuilderHandler.getQueryBuilder(reportHandler, reportState);
		return queryBuilder.getWherePartWithIdnum(reportHandler, reportState);
	}
}
