<p>See the messages above.</p>
