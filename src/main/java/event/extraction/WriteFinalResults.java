/*
 * Converts event extraction results, in which triggers and arguments are named by AMR node, into
 * tab-separated rows that carry character offsets in the source LTF documents. A node's token span
 * comes from the AMR aligned file. The tokenized sentence is normalized back toward the LTF
 * original text, token positions become offsets in that normalized token line, those offsets are
 * paired character by character with the original sentence, and the sentence's start in its
 * document is added. writeResult handles one AMR file against a directory of LTF documents, while
 * writeResultPath repeats the same steps for each file name shared by parallel directories. Every
 * map is keyed by the sentence id from the AMR "# ::id" lines and looked up in the LTF maps, so
 * the two id sets have to agree; helpers that catch exceptions print them and return what they had
 * built.
 */
package event.extraction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rpi.nlp.ltf.model.LtfDoc;
import rpi.nlp.ltf.model.LtfDocReader;
import rpi.nlp.ltf.model.LtfSent;

/**
 * Has only static methods and no fields, so each entry point rereads every input it needs, and the
 * helpers share data only through the maps they return.
 */
public class WriteFinalResults {

	/**
	 * Entry point: runs the single-file conversion writeResult once, on fixed input locations and
	 * a fixed TSV output location.
	 */
	public static void main(String[] args) {		
		String argResultFile = "/Users/exampleuser/Documents/workspace/ZeroShot/data/voa_eng/event.structure.format.test.new.arg.updated.withRole.updated.txt";
		String amrAlignedFile = "/Users/exampleuser/Documents/workspace/ZeroShot/data/voa_eng/amr_aligned_processed/0.parsed.aligned.processed";
		String ltfPath = "/Users/exampleuser/Documents/workspace/ZeroShot/data/voa_eng/voa-remove-xml-ltf-0/";
		String eventStructureFile = "/Users/exampleuser/Documents/workspace/ZeroShot/data/voa_eng/event.structure.format.test.new.arg.txt";
		String charMapFile = "/Users/exampleuser/Documents/workspace/ZeroShot/data/voa_eng/amr_parsed_characters";
		String tsvFile = "/Users/exampleuser/Documents/workspace/ZeroShot/data/voa_eng/result.tsv";
				
		writeResult(argResultFile, amrAlignedFile, ltfPath, eventStructureFile, charMapFile, tsvFile);
		
	}
	
	/**
	 * Builds a map from trigger index to argument index to a list of path end points, read from
	 * the event structure file. Field 0 of each " :: " separated line is the trigger index, field
	 * 1 the argument index, and the last field a tab-separated path whose third and last entries
	 * are kept. A later line for the same trigger and argument replaces the earlier list. An
	 * unreadable file gives an empty or partial map after the stack trace is printed.
	 */
	public static HashMap<String, HashMap<String, ArrayList<String>>> getArgIndex(String eventStructureFile) {
		HashMap<String, HashMap<String, ArrayList<String>>> triggerArgIndex = new HashMap<String, HashMap<String, ArrayList<String>>>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(eventStructureFile));
			String line = "";
			// Each line needs at least two " :: " separated fields; a shorter line throws, and the
			// catch ends the read while keeping the entries built so far.
			while ((line = reader.readLine()) != null) {
				String[] array = line.split(" :: ");
				String triggerIndex = array[0];
				String argIndex = array[1];
				String argPath = array[array.length-1];
				String[] argPathArray = argPath.split("\t");
				// Requires at least three tab fields so that index 2 exists. Example:
				// a<tab>b<tab>n3<tab>n5 keeps [n3, n5]; with exactly three fields, the start and
				// end are the same entry.
				if (argPathArray.length > 2) {
					String start = argPathArray[2];
					String end = argPathArray[argPathArray.length-1];
					ArrayList<String> tmp = new ArrayList<String>();
					tmp.add(start);
					// When the path starts and ends at the same entry, the list keeps a single
					// element instead of a duplicate.
					if (!tmp.contains(end)) {
						tmp.add(end);
					}
					HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
					// Reuses the inner map already stored for this trigger, so arguments from
					// several lines collect under one trigger.
					if (triggerArgIndex.containsKey(triggerIndex)) {
						map = triggerArgIndex.get(triggerIndex);
					}
					map.put(argIndex, tmp);
					triggerArgIndex.put(triggerIndex, map);
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return triggerArgIndex;
	}
	
	/**
	 * Maps "sentenceId##nodeIndex" to the token positions that a node is aligned to, read from the
	 * "# ::node" lines of an AMR aligned file. The last id line seen sets the sentence for every
	 * node line after it, so an id has to come before its nodes. A span "a-b" is end-exclusive and
	 * becomes positions a through b-1.
	 */
	public static HashMap<String, ArrayList<Integer>> getIndexPos(String amrAlignedFile) {
		HashMap<String, ArrayList<Integer>> indexPos = new HashMap<String, ArrayList<Integer>>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(amrAlignedFile));
			String line = "";
			String sentId = "";
			String sentTok = "";
			String sentAlignment = "";
			String nodes = "";
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("# ::id")) {
					sentId = line.replace("# ::id", "").trim();
					continue;
				} else if (line.startsWith("# ::tok")) {
					sentTok = line.replace("# ::tok", "").trim();
					continue;
				} else if (line.startsWith("# ::alignments")) {
					sentAlignment = line.replace("# ::alignments", "").trim();
					continue;
				} else if (line.startsWith("# ::node")) {
					String[] tokSentArray = sentTok.split(" ");
					HashMap<Integer, String> posToTok = new HashMap<Integer, String>();
					for (int i = 0; i < tokSentArray.length; i++) {
						posToTok.put(i, tokSentArray[i]);
					}
					
					HashMap<String, String> amrIndexToTokIndexMap = new HashMap<String, String>();
					HashMap<String, ArrayList<String>> amrTokToIndex = new HashMap<String, ArrayList<String>>();
					// Reads the run of consecutive node lines with its own readLine calls, then
					// returns to the outer loop.
					while (line.startsWith("# ::node")) {
						String newLine = line.replace("# ::node", "").trim();
						// Node fields may be separated by runs of spaces instead of tabs. The runs
						// are collapsed and turned into tabs so the split below works either way;
						// a word that contains a space then yields more than three fields and is
						// skipped.
						if (!newLine.contains("\t")) {
							while (newLine.contains("  ")) {
								newLine = newLine.replace("  ", " ");
							}
							newLine = newLine.replace(" ", "\t");
						}
						String[] array = newLine.split("\t");
						// Only lines with an index, a word and a span are kept; lines with any
						// other field count add nothing.
						if (array.length == 3) {
							String index = array[0];
							String word = array[1];
							String position = array[2];
							// Splits the span at its first hyphen. Example: "3-5" gives start 3
							// and end 5, so the positions are [3, 4], while "4-4" gives an empty
							// list.
							int positionIndex = position.indexOf("-");
							int positionStart = Integer.parseInt(position.substring(0, positionIndex));
							int positionEnd = Integer.parseInt(position.substring(positionIndex+1));
							ArrayList<Integer> tmp = new ArrayList<Integer>();
							for (int i = positionStart; i < positionEnd; i++) {
								tmp.add(i);
							}
							// Prefixing the sentence id keeps nodes of different sentences apart.
							// writeResult builds the same key from the second and third "##" parts
							// of a trigger or argument index.
							index = sentId +"##"+ index;
							indexPos.put(index, tmp);
						}
						line = reader.readLine();
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return indexPos;
	}
	
	/**
	 * Pairs each character offset of the normalized token line with an offset in the original LTF
	 * sentence, per sentence id. The tokenized text is first brought closer to the original by
	 * restoring curly apostrophes, em dashes and curly quotes; then both strings are walked with
	 * two cursors. Only offsets that found a partner become keys of the inner map, and writeResult
	 * checks for them before it uses a span. The pairing is also written to a side file.
	 */
	public static HashMap<String,HashMap<Integer,Integer>> getTokCharPosMapping(String amrAlignedFile, String charMapFile, HashMap<String, String> origSents) {
		HashMap<String,HashMap<Integer,Integer>> map = new HashMap<String,HashMap<Integer,Integer>>();
		try {
			HashMap<String, String> sentsMap = readCharMap(charMapFile);
			
			BufferedReader reader = new BufferedReader(new FileReader(amrAlignedFile));
			// Writes a side file for inspecting the alignment. For each sentence it writes the
			// re-joined original and token lines, then one tab-separated row per pair: id,
			// original offset and character, token offset and character. It goes into the working
			// folder, named after the AMR file.
			BufferedWriter out = new BufferedWriter(new FileWriter(new File(amrAlignedFile).getName() + ".charMap.txt"));
			String line = "";
			String sentId = "";
			String sent = "";
			String sentTok = "";
			String sentAlignment = "";
			String nodes = "";
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("# ::id")) {
					sentId = line.replace("# ::id", "").trim();
					continue;
				} else if (line.startsWith("# ::snt")) {
					// The text of the ::snt line is replaced by the LTF original for the current
					// id, so every offset refers to origSents. The id line must come first, and an
					// id absent from origSents leaves sent null.
					sent = line.replace("# ::snt", "").trim();
					sent = origSents.get(sentId);
					continue;
				} else if (line.startsWith("# ::tok")) {
					sentTok = line.replace("# ::tok", "").trim();	
					int i = 0;
					int j = 0;
					
					// restore typographic apostrophes, dashes and quotes that the tokenizer normalized
					if (sent.contains("\u2019s") && sentTok.contains("'s")) {
						sentTok = sentTok.replaceAll("'s", "\u2019s");						
					}
					if (sent.contains("\u2019re") && sentTok.contains("'re")) {
						sentTok = sentTok.replaceAll("'re", "\u2019re");						
					}
						
					if (sent.contains("\u2019ll") && sentTok.contains("'ll")) {
						sentTok = sentTok.replaceAll("'ll", "\u2019ll");						
					}
						
					if (sent.contains("\u2019t") && sentTok.contains("'t")) {
						sentTok = sentTok.replaceAll("'t", "\u2019t");						
					}
						
					if (sent.contains("\u2019ve") && sentTok.contains("'ve")) {
						sentTok = sentTok.replaceAll("'ve", "\u2019ve");						
					}
					
					// Splitting both lines on single spaces keeps word indices comparable; the
					// punctuation fixes below match whole words only.
					String[] array1 = sent.split(" ");
					String[] array2 = sentTok.split(" ");
					
					// Tokenizing shifts word indices, so for a standalone em dash or curly quote
					// in the original, the ASCII form is looked for at the same index, then one
					// word before and after, then two, and only the first hit is replaced.
					// Example: original [I, can’t, —, no] against tokens [I, ca, n’t, --, no]: at
					// m = 2 the tokens at 2 and 1 miss, and index 3 holds "--" and becomes the em
					// dash.
					for (int m = 0; m < array1.length; m++) {
						if (array1[m].equals("\u2014")) {
							if (m < array2.length && array2[m].equals("--")) {
								array2[m] = "\u2014";
							} else if (m >= 1 && array2[m-1].equals("--")) {
								array2[m-1] = "\u2014";
							} else if (m+1<array2.length && array2[m+1].equals("--")) {
								array2[m+1] = "\u2014";
							} else if (m >= 2 && array2[m-2].equals("--")) {
								array2[m-2] = "\u2014";
							} else if (m+2<array2.length && array2[m+2].equals("--")) {
								array2[m+2] = "\u2014";
							}
						}
						if (array1[m].equals("\u201c")) {
							if (m < array2.length && array2[m].equals("\"")) {
								array2[m] = "\u201c";
							} else if (m >= 1 && array2[m-1].equals("\"")) {
								array2[m-1] = "\u201c";
							} else if (m+1<array2.length && array2[m+1].equals("\"")) {
								array2[m+1] = "\u201c";
							} else if (m >= 2 && array2[m-2].equals("\"")) {
								array2[m-2] = "\u201c";
							} else if (m+2<array2.length && array2[m+2].equals("\"")) {
								array2[m+2] = "\u201c";
							}
						}
						// Closing quotes also try three and four words before m, so their search
						// reaches further back than forward.
						if (array1[m].equals("\u201d")) {
							if (m < array2.length && array2[m].equals("\"")) {
								array2[m] = "\u201d";
							} else if (m >= 1 && m-1<array2.length && array2[m-1].equals("\"")) {
								array2[m-1] = "\u201d";
							} else if (m+1<array2.length && array2[m+1].equals("\"")) {
								array2[m+1] = "\u201d";
							} else if (m >= 2 && m-2<array2.length && array2[m-2].equals("\"")) {
								array2[m-2] = "\u201d";
							} else if (m+2<array2.length && array2[m+2].equals("\"")) {
								array2[m+2] = "\u201d";
							} else if (m >= 3 && m-3<array2.length && array2[m-3].equals("\"")) {
								array2[m-3] = "\u201d";
							} else if (m >= 4 && m-4<array2.length && array2[m-4].equals("\"")) {
								array2[m-4] = "\u201d";
							}
						}
					}
					
					// Rejoining with single spaces gives back the original except for trailing
					// spaces, which split drops, so offsets into newSent equal offsets into the
					// LTF text.
					String newSent = array1[0];
					for (int m = 1; m < array1.length; m++) {
						newSent += " "+ array1[m];
					}
					
					// The offsets of this string become the keys of charMap and are the base of
					// the token start and end maps.
					String newSentTok = array2[0];
					for (int m = 1; m < array2.length; m++) {
						newSentTok += " " + array2[m];
					}
					
					// align characters of the tokenized sentence to the original sentence
					char[] origSentArray = newSent.toCharArray();
					char[] amrSentArray = newSentTok.toCharArray();
					HashMap<Integer, Integer> charMap = new HashMap<Integer, Integer>();
					// Walk rules: equal characters are paired and both cursors move, and a space
					// on either side is skipped. When two different non-space characters meet, the
					// side with more characters left advances, or both advance if the counts are
					// equal, and that pair goes unrecorded. Example: original "don’t" against
					// token "do n’t" pairs 0->0 and 1->1, skips the token space at 2, then pairs
					// 3->2, 4->3 and 5->4.
					while (j < amrSentArray.length && i < origSentArray.length) {
						if (amrSentArray[j] == origSentArray[i]) {
							charMap.put(j, i);
							j++;
							i++;
						} else if (amrSentArray[j] != origSentArray[i] && amrSentArray[j] == ' ' && amrSentArray[j+1] == origSentArray[i]) {
							j++;
						} else if (amrSentArray[j] != origSentArray[i] && origSentArray[i] == ' ' && amrSentArray[j] == origSentArray[i+1]) {
							i++;
						} else if (amrSentArray[j] != origSentArray[i] && amrSentArray[j] == ' ' && amrSentArray[j+1] != origSentArray[i]) {
							j++;
						} else if (amrSentArray[j] != origSentArray[i] && origSentArray[i] == ' ' && amrSentArray[j] != origSentArray[i+1]) {
							i++;
						} else if (origSentArray.length-i > amrSentArray.length-j) {
							i++;
						} else if (origSentArray.length-i < amrSentArray.length-j) {
							j++;
						} else {
							i++;
							j++;
						}
					}
					// A later sentence with the same id replaces this map.
					map.put(sentId, charMap);
					
					out.write(newSent+"\n");
					out.write(newSentTok+"\n");
					for (Map.Entry<Integer, Integer> entry : charMap.entrySet()) {
						out.write(sentId+"\t"+entry.getValue()+"\t"+origSentArray[entry.getValue()]+"\t"+entry.getKey()+"\t"+amrSentArray[entry.getKey()]+"\n");	
					}
					out.write("\n");
				}
			}
			reader.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * Maps each token index of the normalized token line to the character offset where that token
	 * starts, per sentence id. It repeats the normalization of getTokCharPosMapping line for line,
	 * so its offsets index the same string whose offsets are keys there; changing one copy without
	 * the others breaks the lookups in writeResult. The replacements never add or remove a
	 * space-separated word, so token indices stay those of the ::tok line that node spans refer
	 * to.
	 */
	public static HashMap<String, HashMap<Integer, Integer>> getTokPosStartMapping(String amrAlignedFile, String charMapFile, HashMap<String, String> origSents) {
		
		HashMap<String, HashMap<Integer, Integer>> map = new HashMap<String, HashMap<Integer, Integer>>();
		try {
			HashMap<String, String> sentsMap = readCharMap(charMapFile);
			
			BufferedReader reader = new BufferedReader(new FileReader(amrAlignedFile));
			String line = "";
			String sentId = "";
			String sent = "";
			String sentTok = "";
			String sentAlignment = "";
			String nodes = "";
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("# ::id")) {
					sentId = line.replace("# ::id", "").trim();
					continue;
				} else if (line.startsWith("# ::snt")) {
					sent = line.replace("# ::snt", "").trim();
					sent = origSents.get(sentId);
					continue;
				} else if (line.startsWith("# ::tok")) {
					sentTok = line.replace("# ::tok", "").trim();	
					int i = 0;
					int j = 0;
					
					if (sent.contains("\u2019s") && sentTok.contains("'s")) {
						sentTok = sentTok.replaceAll("'s", "\u2019s");						
					}
					if (sent.contains("\u2019re") && sentTok.contains("'re")) {
						sentTok = sentTok.replaceAll("'re", "\u2019re");						
					}
						
					if (sent.contains("\u2019ll") && sentTok.contains("'ll")) {
						sentTok = sentTok.replaceAll("'ll", "\u2019ll");						
					}
						
					if (sent.contains("\u2019t") && sentTok.contains("'t")) {
						sentTok = sentTok.replaceAll("'t", "\u2019t");						
					}
						
					if (sent.contains("\u2019ve") && sentTok.contains("'ve")) {
						sentTok = sentTok.replaceAll("'ve", "\u2019ve");						
					}
					
					String[] array1 = sent.split(" ");
					String[] array2 = sentTok.split(" ");
					
					for (int m = 0; m < array1.length; m++) {
						if (array1[m].equals("\u2014")) {
							if (m < array2.length && array2[m].equals("--")) {
								array2[m] = "\u2014";
							} else if (m >= 1 && array2[m-1].equals("--")) {
								array2[m-1] = "\u2014";
							} else if (m+1<array2.length && array2[m+1].equals("--")) {
								array2[m+1] = "\u2014";
							} else if (m >= 2 && array2[m-2].equals("--")) {
								array2[m-2] = "\u2014";
							} else if (m+2<array2.length && array2[m+2].equals("--")) {
								array2[m+2] = "\u2014";
							}
						}
						if (array1[m].equals("\u201c")) {
							if (m < array2.length && array2[m].equals("\"")) {
								array2[m] = "\u201c";
							} else if (m >= 1 && array2[m-1].equals("\"")) {
								array2[m-1] = "\u201c";
							} else if (m+1<array2.length && array2[m+1].equals("\"")) {
								array2[m+1] = "\u201c";
							} else if (m >= 2 && array2[m-2].equals("\"")) {
								array2[m-2] = "\u201c";
							} else if (m+2<array2.length && array2[m+2].equals("\"")) {
								array2[m+2] = "\u201c";
							}
						}
						if (array1[m].equals("\u201d")) {
							if (m < array2.length && array2[m].equals("\"")) {
								array2[m] = "\u201d";
							} else if (m >= 1 && m-1<array2.length && array2[m-1].equals("\"")) {
								array2[m-1] = "\u201d";
							} else if (m+1<array2.length && array2[m+1].equals("\"")) {
								array2[m+1] = "\u201d";
							} else if (m >= 2 && m-2<array2.length && array2[m-2].equals("\"")) {
								array2[m-2] = "\u201d";
							} else if (m+2<array2.length && array2[m+2].equals("\"")) {
								array2[m+2] = "\u201d";
							} else if (m >= 3 && m-3<array2.length && array2[m-3].equals("\"")) {
								array2[m-3] = "\u201d";
							} else if (m >= 4 && m-4<array2.length && array2[m-4].equals("\"")) {
								array2[m-4] = "\u201d";
							}
						}
					}
					
					String newSent = array1[0];
					for (int m = 1; m < array1.length; m++) {
						newSent += " "+ array1[m];
					}
					
					String newSentTok = array2[0];
					for (int m = 1; m < array2.length; m++) {
						newSentTok += " " + array2[m];
					}
					
					// token index -> character offset of the token start
					String[] newSentTokArray = newSentTok.split(" ");
					// Each start is the length of all earlier tokens plus one space for each.
					// Example: tokens [He, do, n’t] give starts 0, 3 and 6.
					String tmp = newSentTokArray[0]+" ";
					HashMap<Integer, Integer> charMap = new HashMap<Integer, Integer>();
					charMap.put(0, 0);
					for (int m = 1; m < newSentTokArray.length; m++) {
						charMap.put(m, tmp.length());
						tmp += newSentTokArray[m]+" ";
					}
					map.put(sentId, charMap);
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Works like getTokPosStartMapping, with the same normalization, but maps each token index to
	 * the offset just past its last character, so the last character of a token sits at end - 1.
	 */
	public static HashMap<String, HashMap<Integer, Integer>> getTokPosEndMapping(String amrAlignedFile, String charMapFile, HashMap<String, String> origSents) {
		
		HashMap<String, HashMap<Integer, Integer>> map = new HashMap<String, HashMap<Integer, Integer>>();
		try {
			HashMap<String, String> sentsMap = readCharMap(charMapFile);
			
			BufferedReader reader = new BufferedReader(new FileReader(amrAlignedFile));
			String line = "";
			String sentId = "";
			String sent = "";
			String sentTok = "";
			String sentAlignment = "";
			String nodes = "";
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("# ::id")) {
					sentId = line.replace("# ::id", "").trim();
					continue;
				} else if (line.startsWith("# ::snt")) {
					sent = line.replace("# ::snt", "").trim();
					sent = origSents.get(sentId);
					continue;
				} else if (line.startsWith("# ::tok")) {
					sentTok = line.replace("# ::tok", "").trim();	
					int i = 0;
					int j = 0;
					
					if (sent.contains("\u2019s") && sentTok.contains("'s")) {
						sentTok = sentTok.replaceAll("'s", "\u2019s");						
					}
					if (sent.contains("\u2019re") && sentTok.contains("'re")) {
						sentTok = sentTok.replaceAll("'re", "\u2019re");						
					}
						
					if (sent.contains("\u2019ll") && sentTok.contains("'ll")) {
						sentTok = sentTok.replaceAll("'ll", "\u2019ll");						
					}
						
					if (sent.contains("\u2019t") && sentTok.contains("'t")) {
						sentTok = sentTok.replaceAll("'t", "\u2019t");						
					}
						
					if (sent.contains("\u2019ve") && sentTok.contains("'ve")) {
						sentTok = sentTok.replaceAll("'ve", "\u2019ve");						
					}
					
					String[] array1 = sent.split(" ");
					String[] array2 = sentTok.split(" ");
					
					for (int m = 0; m < array1.length; m++) {
						if (array1[m].equals("\u2014")) {
							if (m < array2.length && array2[m].equals("--")) {
								array2[m] = "\u2014";
							} else if (m >= 1 && array2[m-1].equals("--")) {
								array2[m-1] = "\u2014";
							} else if (m+1<array2.length && array2[m+1].equals("--")) {
								array2[m+1] = "\u2014";
							} else if (m >= 2 && array2[m-2].equals("--")) {
								array2[m-2] = "\u2014";
							} else if (m+2<array2.length && array2[m+2].equals("--")) {
								array2[m+2] = "\u2014";
							}
						}
						if (array1[m].equals("\u201c")) {
							if (m < array2.length && array2[m].equals("\"")) {
								array2[m] = "\u201c";
							} else if (m >= 1 && array2[m-1].equals("\"")) {
								array2[m-1] = "\u201c";
							} else if (m+1<array2.length && array2[m+1].equals("\"")) {
								array2[m+1] = "\u201c";
							} else if (m >= 2 && array2[m-2].equals("\"")) {
								array2[m-2] = "\u201c";
							} else if (m+2<array2.length && array2[m+2].equals("\"")) {
								array2[m+2] = "\u201c";
							}
						}
						if (array1[m].equals("\u201d")) {
							if (m < array2.length && array2[m].equals("\"")) {
								array2[m] = "\u201d";
							} else if (m >= 1 && m-1<array2.length && array2[m-1].equals("\"")) {
								array2[m-1] = "\u201d";
							} else if (m+1<array2.length && array2[m+1].equals("\"")) {
								array2[m+1] = "\u201d";
							} else if (m >= 2 && m-2<array2.length && array2[m-2].equals("\"")) {
								array2[m-2] = "\u201d";
							} else if (m+2<array2.length && array2[m+2].equals("\"")) {
								array2[m+2] = "\u201d";
							} else if (m >= 3 && m-3<array2.length && array2[m-3].equals("\"")) {
								array2[m-3] = "\u201d";
							} else if (m >= 4 && m-4<array2.length && array2[m-4].equals("\"")) {
								array2[m-4] = "\u201d";
							}
						}
					}
					
					String newSent = array1[0];
					for (int m = 1; m < array1.length; m++) {
						newSent += " "+ array1[m];
					}
					
					String newSentTok = array2[0];
					for (int m = 1; m < array2.length; m++) {
						newSentTok += " " + array2[m];
					}
					
					// token index -> character offset just past the token end
					String[] newSentTokArray = newSentTok.split(" ");
					// Example: tokens [He, do, n’t] give ends 2, 5 and 9.
					String tmp = newSentTokArray[0];
					HashMap<Integer, Integer> charMap = new HashMap<Integer, Integer>();
					charMap.put(0, tmp.length());
					for (int m = 1; m < newSentTokArray.length; m++) {
						tmp += " "+ newSentTokArray[m];
						charMap.put(m, tmp.length());
					}
					map.put(sentId, charMap);
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Reads a tab-separated file into a map from the first field to the second.
	 */
	public static HashMap<String, String> readCharMap(String charMapFile) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(charMapFile));
			String line = "";
			while ((line = reader.readLine()) != null) {
				String[] array = line.split("\t");
				// A repeated key keeps the value from its last line.
				map.put(array[0], array[1]);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Maps every sentence id found in the files of a directory to that sentence's start character
	 * in its document. Ids from all documents share one map, so an id used in two files keeps the
	 * value from whichever file listFiles returns later, and File does not fix that order.
	 */
	public static HashMap<String, Integer> readSentStartIndex(String ltfPath) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		
		File[] sourceFileList = (new File(ltfPath)).listFiles();
		for (File file : sourceFileList) {
			// Every entry of the directory, whatever its name, is parsed as an LTF document.
			LtfDoc ltfDoc = LtfDocReader.fileReader(file.getAbsolutePath());
			String docId = ltfDoc.getDocId();
			ArrayList<LtfSent> sents = ltfDoc.getSentList();
			for (LtfSent sent: sents) {
				String sentId = sent.getId();
				int start = sent.getStartChar();
				map.put(sentId, start);
			}
		}
		
		return map;
	}
	
	/**
	 * Single-file form of readSentStartIndex, which writeResultPath calls once per document.
	 */
	public static HashMap<String, Integer> readSentStartIndexFile(String ltfFile) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		
		LtfDoc ltfDoc = LtfDocReader.fileReader(ltfFile);
		String docId = ltfDoc.getDocId();
		ArrayList<LtfSent> sents = ltfDoc.getSentList();
		for (LtfSent sent: sents) {
			String sentId = sent.getId();
			int start = sent.getStartChar();
			map.put(sentId, start);
		}
		
		return map;
	}
	
	/**
	 * Maps every sentence id in the directory to its original text; all reported substrings are
	 * cut from these strings, and all offsets refer to them.
	 */
	public static HashMap<String, String> readOrigSents(String ltfPath) {
		HashMap<String, String> map = new HashMap<String, String>();
		
		File[] sourceFileList = (new File(ltfPath)).listFiles();
		for (File file : sourceFileList) {
			LtfDoc ltfDoc = LtfDocReader.fileReader(file.getAbsolutePath());
			String docId = ltfDoc.getDocId();
			ArrayList<LtfSent> sents = ltfDoc.getSentList();
			for (LtfSent sent: sents) {
				String sentId = sent.getId();
				String s = sent.getOriginalText();
				// Removes "&quot" without its semicolon, so a following ";" stays in the sentence
				// and counts in its offsets.
				if (s.contains("&quot")) {
					s = s.replaceAll("&quot", "");
				}
				map.put(sentId, s);
			}
		}
		
		return map;
	}
	
	/**
	 * Single-file form of readOrigSents, with the same "&quot" removal so that its offsets agree
	 * with the directory version.
	 */
	public static HashMap<String, String> readOrigSentsFile(String ltfFile) {
		HashMap<String, String> map = new HashMap<String, String>();
		
		LtfDoc ltfDoc = LtfDocReader.fileReader(ltfFile);
		String docId = ltfDoc.getDocId();
		ArrayList<LtfSent> sents = ltfDoc.getSentList();
		for (LtfSent sent: sents) {
			String sentId = sent.getId();
			String s = sent.getOriginalText();
			if (s.contains("&quot")) {
				s = s.replaceAll("&quot", "");
			}
			map.put(sentId, s);
		}
		
		return map;
	}
	
	/**
	 * Maps each sentence id to the ::snt text of the AMR file, split and rejoined as in the other
	 * readers. Unlike those readers, it starts from the AMR sentence itself rather than the LTF
	 * original, and only the rejoined sentence is stored.
	 */
	public static HashMap<String, String> readSents(String amrAlignedFile, String charMapFile) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			HashMap<String, String> sentsMap = readCharMap(charMapFile);
			
			BufferedReader reader = new BufferedReader(new FileReader(amrAlignedFile));
			String line = "";
			String sentId = "";
			String sent = "";
			String sentTok = "";
			String sentAlignment = "";
			String nodes = "";
			
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("# ::id")) {
					sentId = line.replace("# ::id", "").trim();
					continue;
				} else if (line.startsWith("# ::snt")) {
					sent = line.replace("# ::snt", "").trim();
					continue;
				} else if (line.startsWith("# ::tok")) {
					sentTok = line.replace("# ::tok", "").trim();
					int i = 0;
					int j = 0;
					
					if (sent.contains("\u2019s") && sentTok.contains("'s")) {
						sentTok = sentTok.replaceAll("'s", "\u2019s");						
					}
					if (sent.contains("\u2019re") && sentTok.contains("'re")) {
						sentTok = sentTok.replaceAll("'re", "\u2019re");						
					}
						
					if (sent.contains("\u2019ll") && sentTok.contains("'ll")) {
						sentTok = sentTok.replaceAll("'ll", "\u2019ll");						
					}
						
					if (sent.contains("\u2019t") && sentTok.contains("'t")) {
						sentTok = sentTok.replaceAll("'t", "\u2019t");						
					}
						
					if (sent.contains("\u2019ve") && sentTok.contains("'ve")) {
						sentTok = sentTok.replaceAll("'ve", "\u2019ve");						
					}
					
					String[] array1 = sent.split(" ");
					String[] array2 = sentTok.split(" ");
					
					for (int m = 0; m < array1.length; m++) {
						if (array1[m].equals("\u2014")) {
							if (m < array2.length && array2[m].equals("--")) {
								array2[m] = "\u2014";
							} else if (m >= 1 && array2[m-1].equals("--")) {
								array2[m-1] = "\u2014";
							} else if (m+1<array2.length && array2[m+1].equals("--")) {
								array2[m+1] = "\u2014";
							} else if (m >= 2 && array2[m-2].equals("--")) {
								array2[m-2] = "\u2014";
							} else if (m+2<array2.length && array2[m+2].equals("--")) {
								array2[m+2] = "\u2014";
							}
						}
						if (array1[m].equals("\u201c")) {
							if (m < array2.length && array2[m].equals("\"")) {
								array2[m] = "\u201c";
							} else if (m >= 1 && array2[m-1].equals("\"")) {
								array2[m-1] = "\u201c";
							} else if (m+1<array2.length && array2[m+1].equals("\"")) {
								array2[m+1] = "\u201c";
							} else if (m >= 2 && array2[m-2].equals("\"")) {
								array2[m-2] = "\u201c";
							} else if (m+2<array2.length && array2[m+2].equals("\"")) {
								array2[m+2] = "\u201c";
							}
						}
						if (array1[m].equals("\u201d")) {
							if (m < array2.length && array2[m].equals("\"")) {
								array2[m] = "\u201d";
							} else if (m >= 1 && m-1<array2.length && array2[m-1].equals("\"")) {
								array2[m-1] = "\u201d";
							} else if (m+1<array2.length && array2[m+1].equals("\"")) {
								array2[m+1] = "\u201d";
							} else if (m >= 2 && m-2<array2.length && array2[m-2].equals("\"")) {
								array2[m-2] = "\u201d";
							} else if (m+2<array2.length && array2[m+2].equals("\"")) {
								array2[m+2] = "\u201d";
							} else if (m >= 3 && m-3<array2.length && array2[m-3].equals("\"")) {
								array2[m-3] = "\u201d";
							} else if (m >= 4 && m-4<array2.length && array2[m-4].equals("\"")) {
								array2[m-4] = "\u201d";
							}
						}
					}
					
					String newSent = array1[0];
					for (int m = 1; m < array1.length; m++) {
						newSent += " "+ array1[m];
					}
					
					String newSentTok = array2[0];
					for (int m = 1; m < array2.length; m++) {
						newSentTok += " " + array2[m];
					}					
					
					map.put(sentId, newSent);
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Turns one results file into TSV output. Every lookup map is built first from the LTF
	 * directory and the AMR file. Then each result line maps its trigger and argument nodes to
	 * document character spans, and at the end triggers are written in groups with their
	 * arguments. A trigger is written only if its own span resolved, and an argument only under a
	 * written trigger; any exception ends the whole run after its stack trace.
	 */
	public static void writeResult(String argResultFile, String amrAlignedFile, String ltfPath, String eventStructureFile, String charMapFile, String tsvFile) {
		try {
				HashMap<String, ArrayList<String>> triggerArgLines = new HashMap<String, ArrayList<String>>();
				HashMap<String, String> triggerLines = new HashMap<String, String>();
				
				HashMap<String, Integer> sentStartOffset = readSentStartIndex(ltfPath);
				HashMap<String, String> origSent = readOrigSents(ltfPath);
				HashMap<String, String> sents = readSents(amrAlignedFile, charMapFile);
				
				HashMap<String, HashMap<String, ArrayList<String>>> argIndexMap = getArgIndex(eventStructureFile);
				HashMap<String, ArrayList<Integer>> indexPositions = getIndexPos(amrAlignedFile);
				
				HashMap<String, HashMap<Integer, Integer>> tokStartPos = getTokPosStartMapping(amrAlignedFile, charMapFile, origSent);
				HashMap<String, HashMap<Integer, Integer>> tokEndPos = getTokPosEndMapping(amrAlignedFile, charMapFile, origSent);
				
				HashMap<String, HashMap<Integer, Integer>> tokCharPos = getTokCharPosMapping(amrAlignedFile, charMapFile, origSent);
				
				BufferedReader reader = new BufferedReader(new FileReader(argResultFile));
				String line = "";
				
				while ((line = reader.readLine()) != null) {
					// Fields: 0 is the trigger index, 1 the argument index, 2 the trigger type, 3
					// the trigger sense, 5 the argument role and 6 the argument sense; field 4 is
					// not read. A line with fewer than seven fields throws and ends the run.
					String[] array = line.split(" :: ");
					String triggerIndex = array[0];
					String argIndex = array[1];
					String triggerType = array[2];
					String triggerSense = array[3];
					
					String argRole = array[5];
					String argSense = array[6];
					
					///// trigger
					String[] array1 = triggerIndex.split("##");
					if (indexPositions.containsKey(array1[1]+"##"+array1[2])) {
						ArrayList<Integer> triggerTokPositions = indexPositions.get(array1[1]+"##"+array1[2]);
						int minPos = Integer.MAX_VALUE;
						int maxPos = -1;
						// minPos starts at Integer.MAX_VALUE and maxPos at -1, so both take real
						// values only when the list holds at least one position. The span runs
						// from the lowest to the highest aligned token, so any gap between aligned
						// tokens is included.
						for (int i : triggerTokPositions) {
							if (i < minPos) {
								minPos = i;
							}
							if (i > maxPos) {
								maxPos = i;
							}
						}
						
						// These are offsets in the normalized token line, and the end is
						// exclusive, which is why maxPosEnd - 1 is used below for the last
						// character.
						int minPosStart = tokStartPos.get(array1[1]).get(minPos);
						int maxPosEnd = tokEndPos.get(array1[1]).get(maxPos);
						
						// A trigger row is written only if the first and the last character of
						// the span got paired characters; otherwise the trigger is dropped
						// without notice.
						if (tokCharPos.get(array1[1]).containsKey(minPosStart) && tokCharPos.get(array1[1]).containsKey(maxPosEnd - 1)) {
							// Worked example: original "He don’t", tokens [He, do, n’t] and
							// positions [1, 2] give start 3 and end 9. The pairs 3->3 and 8->7
							// give realStart 3 and realEnd 8, so the substring is "don’t", and
							// with a sentence start of 100 the row carries 103 and 108.
							int realStart = tokCharPos.get(array1[1]).get(minPosStart);
							int realEnd = tokCharPos.get(array1[1]).get(maxPosEnd - 1) + 1;
							int sentStart = sentStartOffset.get(array1[1]);
							String origSentence = origSent.get(array1[1]);
							String realTriggerWord = origSentence.substring(realStart, realEnd);
							// The text is cut with sentence-relative offsets first; adding the LTF
							// start of the sentence then makes the offsets document-relative.
							realStart += sentStart;
							realEnd += sentStart;
							// Row columns are kind, sentence id, start, exclusive end, text, sense
							// and type; argument rows put the role in the last column.
							String triggerLine = "trigger"+"\t"+array1[1]+"\t"+realStart+"\t"+realEnd+"\t"+realTriggerWord+"\t"+triggerSense+"\t"+triggerType;
							// A later line with the same trigger index replaces this row, so its
							// sense and type come from the last such line.
							triggerLines.put(triggerIndex, triggerLine);
						}
					}
					
					///// arg
					String[] array2 = argIndex.split("##");
					if (indexPositions.containsKey(array2[1]+"##"+array2[2])) {
						ArrayList<Integer> argTokPositions = indexPositions.get(array2[1]+"##"+array2[2]);
						int minPos = Integer.MAX_VALUE;
						int maxPos = -1;
						for (int i : argTokPositions) {
							if (i < minPos) {
								minPos = i;
							}
							if (i > maxPos) {
								maxPos = i;
							}
						}
						int minPosStart = tokStartPos.get(array2[1]).get(minPos);
						int maxPosEnd = tokEndPos.get(array2[1]).get(maxPos);
						
						if (tokCharPos.get(array2[1]).containsKey(minPosStart) && tokCharPos.get(array2[1]).containsKey(maxPosEnd - 1)) {
							int realStart = tokCharPos.get(array2[1]).get(minPosStart);
							int realEnd = tokCharPos.get(array2[1]).get(maxPosEnd - 1) + 1;
							int sentStart = sentStartOffset.get(array2[1]);
							String origSentence = origSent.get(array2[1]);
							String realArgWord = origSentence.substring(realStart, realEnd);
							realStart += sentStart;
							realEnd += sentStart;
							String argLine = "arg"+"\t"+array2[1]+"\t"+realStart+"\t"+realEnd+"\t"+realArgWord+"\t"+argSense+"\t"+argRole;
							// Arguments gather per trigger index in first-seen order, and an
							// identical row from a repeated line is added only once.
							if (triggerArgLines.containsKey(triggerIndex)) {
								ArrayList<String> tmp = triggerArgLines.get(triggerIndex);
								if (!tmp.contains(argLine)) {
									tmp.add(argLine);
								}
								triggerArgLines.put(triggerIndex, tmp);
							} else {
								ArrayList<String> tmp = new ArrayList<String>();
								tmp.add(argLine);
								triggerArgLines.put(triggerIndex, tmp);
							}
							
						}
					}
				}
				reader.close();
				
				BufferedWriter out = new BufferedWriter(new FileWriter(tsvFile));
				// Triggers come out in HashMap order, not file order. Each block holds the
				// original sentence, the trigger row and its argument rows, followed by a blank
				// line.
				for (Map.Entry<String, String> entry : triggerLines.entrySet()) {
					String[] array3 = entry.getKey().split("##");
					String sent = origSent.get(array3[1]);
					out.write(sent+"\n");
					out.write(entry.getValue()+"\n");
					if (triggerArgLines.containsKey(entry.getKey())) {
						ArrayList<String> args = triggerArgLines.get(entry.getKey());
						for (String str : args) {
							out.write(str+"\n");
						}
						
					}
					out.write("\n");
				}
				out.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Directory form of writeResult. For each file in argResultPath, it reads the files of the
	 * same name from amrAlignedPath and candidateArgPath and the LTF file of that name plus
	 * ".ltf.xml", then writes tsvPath plus the name. Paths are joined by plain concatenation, so
	 * every directory argument needs its trailing separator.
	 */
	public static void writeResultPath(String argResultPath, String amrAlignedPath, String ltfPath, String candidateArgPath, String charMapFile, String tsvPath) {
		try {
			// listFiles gives null when argResultPath is not a readable directory; the loop then
			// throws, and the outer catch reports it.
			File[] argResultFiles = (new File(argResultPath)).listFiles();
			for (File file : argResultFiles) {
				// Each file runs in its own try, so a failure prints a trace and the loop goes on
				// with the next file.
				try {
				HashMap<String, ArrayList<String>> triggerArgLines = new HashMap<String, ArrayList<String>>();
				HashMap<String, String> triggerLines = new HashMap<String, String>();
				
				// Per-document maps replace the directory-wide ones of writeResult, so sentence
				// ids only need to be distinct within one document.
				String ltfFile = ltfPath + file.getName() +".ltf.xml";
				HashMap<String, Integer> sentStartOffset = readSentStartIndexFile(ltfFile);
				HashMap<String, String> origSent = readOrigSentsFile(ltfFile);
				
				String amrAlignedFile = amrAlignedPath + file.getName();
				HashMap<String, String> sents = readSents(amrAlignedFile, charMapFile);

				HashMap<String, ArrayList<Integer>> indexPositions = getIndexPos(amrAlignedFile);				
				HashMap<String, HashMap<Integer, Integer>> tokStartPos = getTokPosStartMapping(amrAlignedFile, charMapFile, origSent);
				HashMap<String, HashMap<Integer, Integer>> tokEndPos = getTokPosEndMapping(amrAlignedFile, charMapFile, origSent);				
				// The side file of getTokCharPosMapping is named after this AMR file, so each
				// document gets its own side file in the working folder.
				HashMap<String, HashMap<Integer, Integer>> tokCharPos = getTokCharPosMapping(amrAlignedFile, charMapFile, origSent);
				
				String argStructureFile = candidateArgPath + file.getName();
				HashMap<String, HashMap<String, ArrayList<String>>> argIndexMap = getArgIndex(argStructureFile);
				
				String argResultFile = argResultPath + file.getName();
				BufferedReader reader = new BufferedReader(new FileReader(argResultFile));
				String line = "";
				
				// Same per-line processing as in writeResult; the two copies have to change
				// together.
				while ((line = reader.readLine()) != null) {
					String[] array = line.split(" :: ");
					String triggerIndex = array[0];
					String argIndex = array[1];
					String triggerType = array[2];
					
					String triggerSense = array[3];
					
					String argRole = array[5];
					String argSense = array[6];
					
					///// trigger
					String[] array1 = triggerIndex.split("##");
					if (indexPositions.containsKey(array1[1]+"##"+array1[2])) {
						ArrayList<Integer> triggerTokPositions = indexPositions.get(array1[1]+"##"+array1[2]);
						int minPos = Integer.MAX_VALUE;
						int maxPos = -1;
						for (int i : triggerTokPositions) {
							if (i < minPos) {
								minPos = i;
							}
							if (i > maxPos) {
								maxPos = i;
							}
						}
						
						int minPosStart = tokStartPos.get(array1[1]).get(minPos);
						int maxPosEnd = tokEndPos.get(array1[1]).get(maxPos);
						
						if (tokCharPos.get(array1[1]).containsKey(minPosStart) && tokCharPos.get(array1[1]).containsKey(maxPosEnd - 1)) {
							int realStart = tokCharPos.get(array1[1]).get(minPosStart);
							int realEnd = tokCharPos.get(array1[1]).get(maxPosEnd - 1) + 1;
							
							int sentStart = sentStartOffset.get(array1[1]);
							String origSentence = origSent.get(array1[1]);
							String realTriggerWord = origSentence.substring(realStart, realEnd);
							realStart += sentStart;
							realEnd += sentStart;
							String triggerLine = "trigger"+"\t"+array1[1]+"\t"+realStart+"\t"+realEnd+"\t"+realTriggerWord+"\t"+triggerSense+"\t"+triggerType;
							triggerLines.put(triggerIndex, triggerLine);
						}
					}
					
					///// arg
					String[] array2 = argIndex.split("##");
					if (indexPositions.containsKey(array2[1]+"##"+array2[2])) {
						ArrayList<Integer> argTokPositions = indexPositions.get(array2[1]+"##"+array2[2]);
						int minPos = Integer.MAX_VALUE;
						int maxPos = -1;
						for (int i : argTokPositions) {
							if (i < minPos) {
								minPos = i;
							}
							if (i > maxPos) {
								maxPos = i;
							}
						}
						int minPosStart = tokStartPos.get(array2[1]).get(minPos);
						int maxPosEnd = tokEndPos.get(array2[1]).get(maxPos);
						
						if (tokCharPos.get(array2[1]).containsKey(minPosStart) && tokCharPos.get(array2[1]).containsKey(maxPosEnd - 1)) {
							int realStart = tokCharPos.get(array2[1]).get(minPosStart);
							int realEnd = tokCharPos.get(array2[1]).get(maxPosEnd - 1) + 1;
							
							int sentStart = sentStartOffset.get(array2[1]);
							String origSentence = origSent.get(array2[1]);
							String realArgWord = origSentence.substring(realStart, realEnd);
							realStart += sentStart;
							realEnd += sentStart;
							String argLine = "arg"+"\t"+array2[1]+"\t"+realStart+"\t"+realEnd+"\t"+realArgWord+"\t"+argSense+"\t"+argRole;
							if (triggerArgLines.containsKey(triggerIndex)) {
								ArrayList<String> tmp = triggerArgLines.get(triggerIndex);
								if (!tmp.contains(argLine)) {
									tmp.add(argLine);
								}
								triggerArgLines.put(triggerIndex, tmp);
							} else {
								ArrayList<String> tmp = new ArrayList<String>();
								tmp.add(argLine);
								triggerArgLines.put(triggerIndex, tmp);
							}
							
						}
					}
				}
				reader.close();
				
				// The output file has the same name as the input under tsvPath, and FileWriter
				// overwrites any existing file there.
				String tsvFile = tsvPath + file.getName();
				BufferedWriter out = new BufferedWriter(new FileWriter(tsvFile));
				for (Map.Entry<String, String> entry : triggerLines.entrySet()) {
					String[] array3 = entry.getKey().split("##");
					String sent = origSent.get(array3[1]);
					out.write(sent+"\n");
					out.write(entry.getValue()+"\n");
					if (triggerArgLines.containsKey(entry.getKey())) {
						ArrayList<String> args = triggerArgLines.get(entry.getKey());
						for (String str : args) {
							out.write(str+"\n");
						}
						
					}
					out.write("\n");
				}
				out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
