/*
 * Carries cumulative unit and grade-point figures, set once through the constructor and read only
 * through getters; GraduateAcademicJeopardyFilter reads its average and attempted units.
 */
package edu.renvedex.saa;

import java.text.NumberFormat;

public class GradeAverageCommulative {
	double commulativeOptionUnits;
	double commulativeUnits;
	double commulativeGradePointsTotal;
	double commulativeGradePointUnitsAttempted;
	double commulativeGradePointAverage;

	NumberFormat gpaFormatter=NumberFormat.getCurrencyInstance();

	public double getCommulativeOptionUnits() {
		return commulativeOptionUnits;
	}
	public double getCommulativeUnits() {
		return commulativeUnits;
	}

	public double getCommulativeGradePointsTotal() {
		return commulativeGradePointsTotal;
	}

	public double getCommulativeGradePointUnitsAttempted() {
		return commulativeGradePointUnitsAttempted;
	}

	public double getCommulativeGradePointAverage() {
		return commulativeGradePointAverage;
	}

	/**
	 * Stores each argument as given; the average is not recomputed from points total over units
	 * attempted, so callers must pass values that agree.
	 */
	public GradeAverageCommulative(
		double commulativeOptionUnits,
		double commulativeUnits,
		double commulativeGradePointsTotal,
		double commulativeGradePointUnitsAttempted,
		double commulativeGradePointAverage

	) {
		this.commulativeOptionUnits=commulativeOptionUnits;
		this.commulativeUnits=commulativeUnits;
		this.commulativeGradePointsTotal=commulativeGradePointsTotal;
		this.commulativeGradePointUnitsAttempted=commulativeGradePointUnitsAttempted;
		this.commulativeGradePointAverage=commulativeGradePointAverage;
	}
}
