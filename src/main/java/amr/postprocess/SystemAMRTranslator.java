/*
 * Converts aligned AMR parser output into tab-separated files that pair each AMR node and edge
 * with the sentence words it covers. translate reads each file in a directory line by line and
 * keeps the current sentence id and tokens in local variables. It writes id-tagged lines for the
 * snt, tok and alignments headers, and node lines fill a map from node index to covered words that
 * later edge lines look up. The input order therefore matters: id before snt, tok before its
 * nodes, and nodes before the edges that use them. processInput is a separate routine over fixed
 * directories that drops some header lines and recapitalises the rest. Each file has its own try
 * block, so an error stops only that file.
 */
package amr.postprocess;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class SystemAMRTranslator {

	/**
	 * args[0] is the directory of aligned files and args[1] is an output prefix that is joined
	 * directly to each file name, so it needs a trailing separator.
	 */
	public static void main(String[] args){
		String alignedFilePath = args[0];
		String parsedFilePath = args[1];
		
		translate(alignedFilePath, parsedFilePath);
	}
	
	/**
	 * Output file names are the input names with ".parsed.amr.tok.aligned" removed.
	 */
	public static void processInput(){
		try{
			File fileDir = new File("Data/TACL/ACE/Overlap/ERE/ERETest1/");
			
			File[] filelist = fileDir.listFiles();
			
			for(File file: filelist){
				try{
				String name = file.getName();
				name = name.replace(".parsed.amr.tok.aligned", "");
				
				BufferedReader reader = new BufferedReader(new FileReader(file));
				BufferedWriter out = new BufferedWriter(new FileWriter(
						"Data/TACL/ACE/Overlap/ERE/ERETest/" + name));
				
				String line = "";
				while((line = reader.readLine())!=null){
					if(line.startsWith("DATE:")){
						continue;
					}else if(line.startsWith("COUNTRY:")){
						continue;
					}else if(line.startsWith("TOPIC:")){
						continue;
					}else if(line.startsWith("SUMMARY:")){
						// The text after the first colon is lowercased and trimmed, and then its
						// first letter is uppercased, so "SUMMARY: HELLO World" becomes "Hello
						// world". An empty remainder makes substring(0, 1) throw and ends this
						// file.
						int index = line.indexOf(":");
						String newLine = line.substring(index+1).toLowerCase().trim();
						String subStr = newLine.substring(0, 1).toUpperCase();
						String subStr1 = newLine.substring(1);
						out.write(subStr+subStr1+"\n");
					}else if(line.startsWith("BODY:")){
						int index = line.indexOf(":");
						String newLine = line.substring(index+1).toLowerCase().trim();
						// A leading "1." is removed from BODY text, so "BODY: 1. The Text" becomes
						// "The text".
						if(newLine.startsWith("1.")){
							int index1 = newLine.indexOf(".");
							newLine = newLine.substring(index1+1).trim();
						}
						String subStr = newLine.substring(0, 1).toUpperCase();
						String subStr1 = newLine.substring(1);
						out.write(subStr+subStr1+"\n");
					}else{
						// Blank lines and one-character lines are dropped.
						if(line.length()>1){
							int index = line.indexOf(".");
							// A dot within the first four characters after digits only is read as a
							// sentence number such as "12." and is removed. With no dot, indexOf
							// gives -1, so the whole line is kept, lowercased and trimmed.
							if(index<4 && line.substring(0, index+1).trim().matches("\\d*\\.?")){
								String newLine = line.substring(index+1).toLowerCase().trim();
								String subStr = newLine.substring(0, 1).toUpperCase();
								String subStr1 = newLine.substring(1);
								out.write(subStr+subStr1+"\n");
							}else{
								// no sentence number at the beginning
								String newLine = line.toLowerCase();
								// This line is lowercased but not trimmed, so "Hello World"
								// becomes "Hello world" with any leading spaces kept.
								String subStr = newLine.substring(0, 1).toUpperCase();
								String subStr1 = newLine.substring(1);
								out.write(subStr+subStr1+"\n");
							}
							
						}
					}
				}
				reader.close();
				
				out.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void translate(String alignedFilePath, String parsedFilePath){
		try{
			File fileDir = new File(alignedFilePath);
			
			File[] filelist = fileDir.listFiles();
			
			for(File file: filelist){
				try{
				String name = file.getName();
				name = name.replace(".parsed.amr.tok.aligned", "");
				name = name.replace(".parsed.amr.aligned", "");
				name = name.replace(".parsed.aligned", "");
				name = name.replace(".sgm", "");
				name = name.replace(".txt", "");
				// Dots become underscores only after the known extensions are stripped, because
				// those replacements look for the dots. For example, "doc.a.parsed.amr.aligned"
				// becomes "doc.a" and then "doc_a".
				name = name.replace(".", "_");
				
				BufferedReader reader = new BufferedReader(new FileReader(file));
				BufferedWriter out = new BufferedWriter(new FileWriter(
						parsedFilePath+name));
				
				String line = "";
				String sentenceId = "";
				String sentence = "";
				String sentenceTok = "";
				String senAlignment = "";
				// The map is emptied at each snt line, so an edge only finds the words of its own
				// sentence.
				HashMap<String, String> indexOriword = new HashMap<String, String>();
				
				while((line = reader.readLine())!=null){
					if(line.startsWith("# ::id")){
						sentenceId = line.replace("# ::id", "").trim();
					}else if(line.startsWith("# ::snt")){
						sentence = line.replace("# ::snt", "").trim();
						indexOriword.clear();
						// The snt line is tagged with the most recent id line, so each id line
						// must come before its snt line.
						out.write(sentenceId+"\t"+sentence+"\n");
					}else if(line.startsWith("# ::tok")){
						sentenceTok = line.replace("# ::tok", "").trim();
						out.write(sentenceId+"\t"+sentenceTok+"\n");
					}else if(line.startsWith("# ::alignments ")){
						String tmp = line.replace("# ::alignments ", "").trim();
						// An alignments line must contain "::annotator". Otherwise substring(0,
						// -1) throws and the rest of this file is skipped.
						int index = tmp.indexOf("::annotator");
						senAlignment = tmp.substring(0, index).trim();
						out.write(sentenceId+"\t"+senAlignment+"\n");
					}else if(line.startsWith("# ::node")){
						String newLine = line.replace("# ::node", "").trim();
						
						// Space-separated node lines become tab-separated: runs of spaces collapse
						// to one space, and each space then becomes a tab. Lines that already
						// contain tabs are split as they are.
						if(!newLine.contains("\t")){
							while(newLine.contains("  ")){
								newLine = newLine.replace("  ", " ");
							}
							newLine = newLine.replaceAll(" ", "\t");
						}
						
						String[] array = newLine.split("\t");
						
						// The third field is an end-exclusive token span over the tok line split
						// on single spaces. With the tokens "the big dog ran", the span "1-3"
						// gives "big dog", which is stored under the node index.
						if(array.length==3){
							String[] tokArray = sentenceTok.split(" ");
							String index = array[2].trim();
							int ind = index.indexOf("-");
							int start = Integer.parseInt(index.substring(0, ind));
							int end=Integer.parseInt(index.substring(ind+1));
							String oriWord = "";
							for(int m=start; m<end;m++){
								oriWord = oriWord+tokArray[m]+" ";
							}
							oriWord = oriWord.trim();
							indexOriword.put(array[0].trim(), oriWord);
							out.write("::node\t\t"+array[0].trim()+"\t"+array[1].trim()+"\t"+oriWord+"\n");
						}else if(array.length==2){
							String oriWord = "";
							out.write("::node\t\t"+array[0].trim()+"\t"+array[1].trim()+"\t"+oriWord+"\n");
						}else{
							// Lines with any other field count are only printed and are not
							// written.
							System.out.println(name+"\t"+newLine+"\t"+array.length);
						}
					}else if(line.startsWith("# ::edge")){
						String newLine = line.replace("# ::edge", "").trim();
						
						// Every space becomes a tab, so a concept with an inner space would split
						// into extra fields.
						newLine = newLine.replace(" ", "\t");
						newLine = newLine.replace("  ", "\t");
						newLine = newLine.replace("   ", "\t");
						newLine = newLine.replace("    ", "\t");
						// Repeated tabs are collapsed so the line splits into five fields. With
						// fewer fields, array[4] throws and the rest of this file is skipped.
						while(newLine.contains("\t\t")){
							newLine = newLine.replace("\t\t", "\t");
						}
						
						String[] array = newLine.split("\t");
						// Lines with the wrong field count are printed field by field and are then
						// still processed.
						if(array.length!=5){
							System.out.println(sentenceId+"\t"+newLine+"\t"+array.length);
							for(int i=0;i<array.length;i++){
								System.out.println(i+"\t"+array[i]);
							}
						}
						// Input fields are concept1, relation, concept2, index1, index2. The
						// relation gets a ":" prefix.
						String concept1 = array[0].trim();
						String relation = ":"+ array[1].trim();
						String concept2 = array[2].trim();
						String index1 = array[3].trim();
						String index2 = array[4].trim();
						String oriWord1 = "";
						String oriWord2 = "";
						
						// An index not yet seen as a spanned node in this sentence gives an empty
						// word.
						if(indexOriword.containsKey(index1)){
							oriWord1 = indexOriword.get(index1);
						}
						if(indexOriword.containsKey(index2)){
							oriWord2 = indexOriword.get(index2);
						}
						// edge line format: concept1 relation concept2 index1 index2
						out.write("::edge\t"+index1+"\t"+oriWord1+"\t"+
								concept1+"\t"+relation+"\t"+index2+"\t"
								+oriWord2+"\t"+concept2+"\n");
					}
				}
				reader.close();
				
				out.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
