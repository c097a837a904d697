/*
 * For each LTF document in a directory, writes two files named by the document id. One holds each
 * sentence's tokens joined by single spaces, and the other holds the matching sentence ids on the
 * same line numbers. Sentences with fewer than three tokens are left out of both files, so the two
 * stay aligned line by line.
 */
package amr.preprocess;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import rpi.nlp.ltf.model.LtfDoc;
import rpi.nlp.ltf.model.LtfDocReader;
import rpi.nlp.ltf.model.LtfSent;
import rpi.nlp.ltf.model.LtfToken;

public class Sentences4Extraction {

	public static void main(String[] args) {
		String sourcePath = args[0];
		String resultSentPath = args[1];
		String resultSentIdPath = args[2];
		
		selectSentences(sourcePath, resultSentPath, resultSentIdPath);
	}
	
	public static void selectSentences(String sourcePath, 
			String resultSentPath, String resultSentIdPath){
		try{	
			File sourceFiles = new File(sourcePath);
			File[] sourceFileList = sourceFiles.listFiles();
			for(File file: sourceFileList){
				try{
				LtfDoc ltfDoc = LtfDocReader.fileReader(file.getAbsolutePath());
				String docId = ltfDoc.getDocId();
				
				// Output names come from the document id read from the file, not from the source
				// file name. Both paths are joined directly to that id.
				BufferedWriter outSent = new BufferedWriter(new FileWriter(resultSentPath+docId));
				BufferedWriter outSentId = new BufferedWriter(new FileWriter(resultSentIdPath+docId));	
				
				ArrayList<LtfSent> sents=ltfDoc.getSentList();
				
				for(LtfSent sent: sents){
					String sentId = sent.getId();
					String sentence = "";
					ArrayList<LtfToken> tokens = sent.getTokList();				
					for(LtfToken token: tokens){
						sentence = sentence + token.getWord()+" ";
					}
					sentence = sentence.trim();
					if(tokens.size()>2){
						// only consider sentences whose words > = 3
						outSent.write(sentence+"\n");
						outSentId.write(sentId+"\n");
					}
				}
				
				outSent.close();
				outSentId.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}			
			
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

}
