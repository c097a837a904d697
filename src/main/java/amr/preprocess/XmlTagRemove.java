/*
 * Copies every file in a directory with its angle-bracket tags replaced by spaces, so each line
 * keeps its length and character offsets. removeXmlAll builds the output names, removeXml copies
 * line by line, and removeTagSent blanks the tags.
 */
package amr.preprocess;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class XmlTagRemove {
	
	public static void main(String[] args){
		String sourcePath = args[0];
		String resultPath = args[1];
		
		removeXmlAll(sourcePath, resultPath);
	}
	
	public static void removeXmlAll(String sourcePath, String resultPath){
		File sourceFiles = new File(sourcePath);
		File[] sourceFilesList = sourceFiles.listFiles();
		for(File file: sourceFilesList){
			String fileName = file.getName();
			// Only the last dot is kept as the extension separator, and the other dots become
			// underscores, so "a.b.xml" becomes "a_b.xml". A name with no dot makes substring(0,
			// -1) throw, and with no try here the whole loop stops.
			String name = fileName.substring(0, fileName.lastIndexOf("."));
			String affix = fileName.substring(fileName.lastIndexOf(".")+1);
			
			name = name.replace(".", "_");
			
			String newName = name +"." + affix;
			String resultFile = resultPath + newName;
			
			removeXml(file.getAbsolutePath(), resultFile);
		}
	}
	
	public static void removeXml(String doc, String resultDoc){
		try{
			BufferedReader reader = new BufferedReader(new FileReader(doc));
			BufferedWriter out = new BufferedWriter(new FileWriter(resultDoc));
			
			String line = "";
			while((line = reader.readLine())!=null){
				String newLine = removeTagSent(line);
				if(line.length()==newLine.length()){
					out.write(newLine+"\n");
				}else{
					System.out.println("Error: not equal lengths!");
				}
			}
			
			reader.close();
			out.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Each "<...>" tag becomes spaces of the same length. For example, "a<b>c" becomes "a   c".
	 * A ">" before the first "<" is left in place, and so is a "<" with no ">" after it.
	 */
	public static String removeTagSent(String sentence){
		String newSent = sentence;
		// Each pass blanks the leftmost tag, which removes one "<". The loop therefore ends once
		// either bracket is gone, or earlier at the return when no ">" follows the first "<".
		while(newSent.contains("<")&& newSent.contains(">")){
			// The ">" is searched from the first "<", so in "x>y<z>" the first ">" is skipped and
			// "<z>" is blanked.
			if(newSent.indexOf("<")<newSent.indexOf(">", newSent.indexOf("<"))){
				String left = newSent.substring(0, newSent.indexOf("<"));
				String right = newSent.substring(newSent.indexOf(">", newSent.indexOf("<"))+1);
				String xml = newSent.substring(newSent.indexOf("<"), newSent.indexOf(">", newSent.indexOf("<"))+1);
				// replace the tag by spaces of the same length to keep offsets
				String xmlSpace = "";
				for(int i=0;i<xml.length();i++){
					xmlSpace = xmlSpace + " ";
				}
				newSent = left+xmlSpace+right;
			}else{
				return newSent;
			}
		}
		return newSent;
	}
	
}
