package edu.renvedex.saa;

/** Service object for email notifications to students.
 */
public class EmailService {
	/** Looks up the best email address of the student's contact, if contact info is available.
	 * @param s Student to be contacted.
	 * @param message String containing message including details like date and time.
	 */
	public static void send(Student s,String message) {
		// Throws NullPointerException if the student is null; a student with no contact info or no
		// best address is skipped.
		ContactInfo ci=s.getContactInfo();
		// The branch body is empty, so nothing is sent even when an address exists.
		if (ci!=null && ci.getBestEmailAddress()!=null) {
		}
		
	}
}
