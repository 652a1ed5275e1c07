/*
 * Declares teacher operations taking ucode, icode or instructorCode with tserial and iserial
 * values; every constructor and method body here is empty.
 */
package edu.renvedex.saa;

public class Teacher {

	public Teacher() {
		super();
	}

	public Teacher(String ucode, String icode, String instructorCode, int tserial, int iserial) {
	}

	public void loadMaxIserial(String ucode, String icode, int tserial) {
	}

	public void saveTeacher(String ucode, String instructorCode, int tserial, int iserial) {
		
	}

	public void deleteTeacher(String ucode, String icode, int tserial, int iserial) {
	}

}
