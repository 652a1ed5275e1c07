/*
 * One-method test that decides whether a CoursesTerm passes; each implementation supplies its own
 * rule.
 */
package edu.renvedex.saa;

public interface CourseFilter{
    public boolean coursePasses(CoursesTerm courseTerm );
}
