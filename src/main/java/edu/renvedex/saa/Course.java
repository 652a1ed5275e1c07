/*
 * Front object for class, instructor and teacher operations: each method creates a new Classes,
 * Instructor or Teacher, delegates the load, save or delete to it, and keeps it in a field, which
 * the getters return. The flags are set by the load methods and cleared by the save methods. Every
 * getter ends with an unconditional load, so it returns freshly loaded data on every call.
 */
package edu.renvedex.saa;

public class Course {
        /**
         * These fields hold whatever object the most recent load, save or delete on that kind
         * created.
         */
        Classes classes;
        Instructor instructor;
        Teacher teacher;
        boolean blnStaffCoursesLoaded;
        boolean blnInstructorLoaded;
        boolean blnStaffTeachersLoaded;
        boolean blnMaxIserialLoaded;


        /**
         * Replaces classes on every call, so a Classes object returned earlier is not updated by
         * later calls.
         */
        public Classes getStaffClasses(String department){
                loadStaffClasses(department);
                return classes;
        }

        public void loadStaffClasses(String department){
                classes = new Classes();
                classes.loadStaffClasses(department);
                blnStaffCoursesLoaded = true;
        }

        /**
         * Takes two strings, so it overloads rather than overrides Object.getClass().
         */
        public Classes getClass(String ucode, String icode){
                loadClass(ucode, icode);
                return classes;
        }

        public void loadClass(String ucode, String icode){
                classes = new Classes();
                classes.loadClass(ucode, icode);
                // Sets the same flag as loadStaffClasses, so the flag cannot tell which of the two
                // loads ran.
                blnStaffCoursesLoaded = true;
        }
        /**
         * The final load runs whatever the flag says, so the instructor returned always comes from
         * a new Instructor built for this ucode.
         */
        public Instructor getInstructorByClass(String ucode){
                if (!blnInstructorLoaded){
                        loadInstructor(ucode);
                }
                loadInstructor(ucode);
                return instructor;
        }



        public void loadInstructor(String ucode){
                instructor = new Instructor();
                instructor.loadByClass(ucode);
                blnInstructorLoaded = true;
        }


        public Instructor getStaffTeachersSelected(String ucode){
                if (!blnStaffTeachersLoaded){
                        loadStaffTeachersSelected(ucode);
                }
                loadStaffTeachersSelected(ucode);
                return instructor;
        }

        public void loadStaffTeachersSelected(String ucode){
                instructor = new Instructor();
                instructor.loadStaffTeachers(ucode);
                blnStaffTeachersLoaded = true;
        }

        /**
         * Clears the loaded flag, and the instructor field now refers to the object used for
         * saving rather than a loaded list.
         */
        public void setStaffTeacher(String ucode, String instructorCode){
                blnStaffTeachersLoaded = false;
                instructor = new Instructor();
                instructor.saveStaffTeacher(ucode, instructorCode);
        }


        /**
         * Leaves blnStaffTeachersLoaded unchanged, unlike setStaffTeacher.
         */
        public void deleteStaffTeacher(String ucode, String instructorCode){
                instructor = new Instructor();
                instructor.deleteStaffTeacher(ucode, instructorCode);
        }

        /**
         * Always ends with a fresh loadMaxIserial for the given ucode, icode and tserial, so the
         * flag does not cache the teacher.
         */
        public Teacher getMaxIserial(String ucode, String icode, int tserial){
                if (!blnMaxIserialLoaded){
                        loadMaxIserial(ucode, icode, tserial);
                }
                  loadMaxIserial(ucode, icode, tserial);
                return teacher;
        }


        /**
         * Does not set blnMaxIserialLoaded, so that flag is set by no method shown here.
         */
        public void loadMaxIserial(String ucode, String icode, int tserial){
                teacher = new Teacher();
                teacher.loadMaxIserial(ucode, icode, tserial);
        }
    /**
     * Clears blnMaxIserialLoaded, and teacher then refers to the object used for the save.
     */
    public void setTeacher(String ucode, String instructorCode, int tserial, int iserial){
                blnMaxIserialLoaded = false;
                teacher = new Teacher();
                teacher.saveTeacher(ucode, instructorCode, tserial, iserial);
        }

        public void deleteTeacher(String ucode, String icode, int tserial, int iserial){
                teacher = new Teacher();
                teacher.deleteTeacher(ucode, icode, tserial, iserial);
        }
}
