/*
 * Carries one term's unit and grade-point figures with its term and curriculum strings, set once
 * through the constructor and read only through getters; GraduateAcademicJeopardyFilter.gpaPasses
 * reads its average and attempted units.
 */
package edu.renvedex.saa;

import java.text.NumberFormat;

public class GradeAverageTerm {
	String term;
	String curric;
	double termCommulativeUnits;
	double optionUnits;
	double gradePointsTotal;
	double gradePointUnitsAttempted;
	double gradePointAverage;

	NumberFormat gpaFormatter=NumberFormat.getCurrencyInstance();

	public String getTerm() {
		return term;
	}

	public String getCurric() {
		return curric;
	}

	public double getTermCommulativeUnits() {
		return termCommulativeUnits;
	}

	public double getOptionUnits() {
		return optionUnits;
	}

	public double getGradePointsTotal() {
		return gradePointsTotal;
	}

	public double getGradePointUnitsAttempted() {
		return gradePointUnitsAttempted;
	}

	public double getGradePointAverage() {
		return gradePointAverage;
	}

	/**
	 * Stores each argument unchanged and checks or derives nothing, so a row with zero units
	 * attempted may carry any average.
	 */
	public GradeAverageTerm(
		String term,
		String curric,
		double termCommulativeUnits,
		double optionUnits,
		double gradePointsTotal,
		double gradePointUnitsAttempted,
		double gradePointAverage

	) {
		this.term=term;
		this.curric=curric;
		this.termCommulativeUnits=termCommulativeUnits;
		this.optionUnits=optionUnits;
		this.gradePointsTotal=gradePointsTotal;
		this.gradePointUnitsAttempted=gradePointUnitsAttempted;
		this.gradePointAverage=gradePointAverage;
	}
}
