<p>The student's visa record could not be read.</p>
