/*
 * Downloads a page in the background and reports the first capture group found by a list of
 * regular expressions. fetchAsync joins the patterns with a separator into one string so they fit
 * the AsyncTask parameter array, and findFirstMatch splits them back, compiles the non-blank ones
 * and scans the response line by line. onPostExecute runs on the main thread and passes the match
 * through onFetched to the subclass's onMatch; the match is null when nothing matched or any step
 * failed.
 */
package com.melvalia.viral.video;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextFetchTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] params) {
        String urlAndPatterns[] = (String[]) params;
        return findFirstMatch(urlAndPatterns);
    }

    @Override
    protected void onPostExecute(Object result) {
        String match = (String) result;
        onFetched(match);
    }

    protected void onFetched(String match) {
        onMatch(match);
    }

    public abstract void onMatch(String txt);

    /**
     * An AsyncTask runs only once, so each fetch needs a new instance; a pattern that contains the
     * separator text would be split apart.
     */
    public void fetchAsync(String url, List<String> patterns) {
    	StringBuilder builder = new StringBuilder ();
    	if (patterns != null) {
    		for (String pattern : patterns) {
    			builder.append(pattern).append("MAGICSPLIT");
    		}
    	}
        execute(new String[]{url, builder.toString()});
    }
    
    protected String findFirstMatch(String... urlAndPatterns) {
    	try {
            String url = urlAndPatterns[0];
            String[] patternArray = StringUtils.split(urlAndPatterns[1], "MAGICSPLIT");
            List<Pattern> patterns = new ArrayList<Pattern>();
            for (String p : patternArray) {
            	if (StringUtils.isNotBlank(p)) {
            		patterns.add(Pattern.compile(p));
            	}
            }
            
    		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36");
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                	// Lines come first: a match on an earlier line wins over an earlier pattern,
                	// and within one line the first listed pattern wins. A match cannot span
                	// lines.
                	for (Pattern pattern : patterns) {
                		Matcher matcher = pattern.matcher(inputLine);
                		while (matcher.find()) {
                			// Each pattern needs a capturing group 1; otherwise group(1) throws,
                			// and the outer catch turns that into null. The finally block still
                			// closes the reader and disconnects on this return.
                			return matcher.group(1);
                		}
                	}
                }
            } finally {
                if (reader != null) {
                    reader.close();
                }

                connection.disconnect();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
        return null;
    }
}
