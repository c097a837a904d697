/*
 * Puts sentence ids back into AMR parser output. For each AMR file in a directory, it reads the id
 * file of the same name and writes a copy in which the i-th parsed block is preceded by "# ::id"
 * and the i-th id. Blocks and ids are matched only by position.
 */
package amr.preprocess;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class ProcessAMRParsing {

	public static void main(String[] args){
		String sentAMRPath = args[0];
		String sentIdPath = args[1];
		String newSentAMRPath = args[2];
		
		assignSentIdDocs(sentAMRPath, sentIdPath, newSentAMRPath);
	}
	
	public static void assignSentIdDocs(String sentAMRPath, 
			String sentIdPath, String newSentAMRPath){
		File[] amrFiles = new File(sentAMRPath).listFiles();
		
		for(File file: amrFiles){
			String docId = file.getName();
			// Paths are built by concatenation, so both directory arguments need a trailing
			// separator.
			String sentIdFile = sentIdPath+docId;
			String newSentAMRFile = newSentAMRPath + docId;
			
			assignSentId(file.getAbsolutePath(), sentIdFile, newSentAMRFile);
		}
	}
	
	public static void assignSentId(String sentAMRFile, 
			String sentIdFile, String newSentAMRFile){
		try{
			ArrayList<String> sentIds = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new FileReader(sentIdFile));
			String line = "";
			while((line=reader.readLine())!=null){
				sentIds.add(line);
			}
			reader.close();
			System.out.println(sentIds.size());
			
			BufferedReader reader1 = new BufferedReader(new FileReader(sentAMRFile));
			ArrayList<ArrayList<String>> allAMRParses = new ArrayList<ArrayList<String>>();
			while((line = reader1.readLine())!=null){
				// A block starts at a "# ::snt" line. The next three lines are skipped, and the
				// two after those are kept. Lines are then kept up to a blank line, which must
				// exist: at end of file readLine returns null and trim throws.
				if(line.startsWith("# ::snt")){
					ArrayList<String> tmp = new ArrayList<String>();
					tmp.add(line);
					line = reader1.readLine();
					line = reader1.readLine();
					line = reader1.readLine();
					tmp.add(line);
					line = reader1.readLine();
					tmp.add(line);
					
					line = reader1.readLine();
					while(line.trim().length()>0){
						tmp.add(line);
						line = reader1.readLine();
					}
					
					allAMRParses.add(tmp);
				}
			}
			
			reader1.close();
		
			BufferedWriter out = new BufferedWriter(new FileWriter(newSentAMRFile));
			// The loop runs over the ids. More ids than blocks makes get(i) throw, and blocks
			// beyond the id count are not written.
			for(int i=0; i<sentIds.size();i++){
				String id = sentIds.get(i);
				String idLine = "# ::id "+id;
				out.write(idLine+"\n");
				ArrayList<String> tmp = allAMRParses.get(i);
				for(String str:tmp)
					out.write(str+"\n");
				out.write("\n");
			}
			out.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
