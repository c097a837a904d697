/*
 * Static helpers that build and relabel line records whose fields are joined by " :: ". The main
 * path is readAllCandidateArgPaths. It gathers candidate argument node chains per trigger from a
 * blank-line-separated structure file and filters them. It then expands each chain into a
 * concept/relation path using determinePath and the node maps AMRAnnotation fills, and writes
 * 8-field records with role "Entity". updateTriggerType, updateTriggerTypePath, updateArgRole and
 * updateArgRoleWithFramenet overwrite field 1 (type) or field 5 (role) with looked-up labels.
 * readAllTriggerPaths and updateArgPaths turn paths into word##relation##word triples filtered by
 * a relation list. Every method catches and prints any exception, so its output can stop partway.
 */
package event.extraction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArgTesting {

	/**
	 * Runs only the FrameNet role update, on fixed input and output paths.
	 */
	public static void main (String []args) {
		String newArgPathFile = "/Users/jdoe/Documents/workspace/ZeroShot/data/voa_eng/event.structure.format.test.new.arg.updated.withRole.txt";		
		String frameArgRoleFile = "/Users/jdoe/Documents/workspace/NAACL/Data/TACL/ACE/FnArgRoleMap.txt";
		String newNewArgPathFile = "/Users/jdoe/Documents/workspace/ZeroShot/data/voa_eng/event.structure.format.test.new.arg.updated.withRole.updated.txt";
		updateArgRoleWithFramenet(newArgPathFile, frameArgRoleFile, newNewArgPathFile);
	}
	
	
	
	/**
	 * Copies each record to the output file, replacing field 5 when the role map has an entry for
	 * the record's trigger type (field 2) and the argument key taken from the first node of its
	 * path (field 7).
	 */
	public static void updateArgRoleWithFramenet(String newArgPathFile, String frameArgRoleFile, String newNewArgPathFile) {
		try {
			// The map keys are lower-cased with underscores turned to spaces, so field 2 must
			// already be in that form to match.
			HashMap<String, HashMap<String, String> > frameArgRoleMap = readFrameArgRoleMap(frameArgRoleFile);
			BufferedReader reader = new BufferedReader(new FileReader(newArgPathFile));
			String line = "";
			BufferedWriter out = new BufferedWriter(new FileWriter(newNewArgPathFile));
			int up = 0;
			while ((line = reader.readLine()) != null) {
				// A line with fewer than eight fields throws here, and the catch ends the whole
				// run with the lines written so far.
				String[] array = line.split(" :: ");
				String triggerType = array[2];
				String triggerArgPath = array[7];
				String[] pathArray = triggerArgPath.split("\t");
				String[] firstArray = pathArray[0].split("##");
				// The argument key is the part after the first "##" of the first tab-separated
				// path element.
				String arg = firstArray[1];
				// Dropping a leading colon lets ":ARG0" and "ARG0" hit the same map entry.
				if (arg.startsWith(":"))
					arg = arg.substring(1);
				if (frameArgRoleMap.containsKey(triggerType) && frameArgRoleMap.get(triggerType).containsKey(arg)) {
					array[5] = frameArgRoleMap.get(triggerType).get(arg);
					up++;
				}
				
				// Rejoining with " :: " rebuilds the line with its replaced field; String.split
				// discards trailing empty fields, so those do not reappear.
				String newLine = array[0];
				for (int i = 1; i < array.length; ++i)
					newLine += " :: " + array[i];
				
				out.write(newLine + "\n");
			}
			reader.close();
			out.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads tab-separated type, argument and role columns into a type → (argument → role) map.
	 * Type and role are lower-cased with underscores turned to spaces; the argument is kept as is.
	 * Example: "Life_Die\tVictim\tVICTIM" gives key "life die", inner key "Victim", value
	 * "victim". A repeated type/argument pair keeps the last role read.
	 */
	public static HashMap<String, HashMap<String, String> > readFrameArgRoleMap(String file) {
		HashMap<String, HashMap<String, String> > map = new HashMap<String, HashMap<String, String> > ();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = "";
			while ((line = reader.readLine())!=null) {
				String[] array = line.split("\t");
				String type = array[0].toLowerCase().replace("_", " ");
				String arg = array[1];
				String role = array[2].toLowerCase().replace("_", " ");
				HashMap<String, String> tmp = new HashMap<String, String> ();
				// Reusing the existing inner map lets several argument rows for one type
				// accumulate instead of replacing each other.
				if (map.containsKey(type))
					tmp = map.get(type);
				tmp.put(arg, role);
				map.put(type, tmp);
			}
			reader.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Replaces field 5 of each argument-path record with a predicted role, then writes the records
	 * grouped by document. Each document goes to a file named newArgPath + document id, so
	 * newArgPath acts as a path prefix.
	 */
	public static void updateArgRole(String argPathFile, String argPredictedRoleFile, String argRoleIndexFile, String newArgPath) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(argPredictedRoleFile));
			BufferedReader reader1 = new BufferedReader(new FileReader(argPathFile));
			BufferedReader reader2 = new BufferedReader(new FileReader(argRoleIndexFile));
			HashMap<String, String> map = new HashMap<String, String> ();
			String line = "";
			String line1 = "";
			// The role index table maps column 0 (index) to column 3 (role name).
			while ((line = reader2.readLine())!=null) {
				String[] array = line.split("\t");
				map.put(array[0], array[3]);
			}
			reader2.close();
			HashMap<String, ArrayList<String> > updatedResults = new HashMap<String, ArrayList<String> > ();
			// The prediction file and the path file are read in lockstep, so line n of one belongs
			// to line n of the other; the loop stops at the shorter file.
			while ((line = reader.readLine())!=null && (line1 = reader1.readLine()) != null){
				String[] array = line.split("\t");
				String roleIndex = array[0];
				// An index missing from the table gives null, which then prints as "null" in the
				// rebuilt line.
				String role = map.get(roleIndex);
				
				String[] array1 = line1.split(" :: ");
				array1[5] = role;
				// The document id is the part of field 0 before its first "##".
				String[] indexArray = array1[0].split("##");
				String doc = indexArray[0];
				String newLine = array1[0];
				for (int i = 1; i < array1.length; ++i)
					newLine += " :: " + array1[i];
				if (updatedResults.containsKey(doc)) {
					ArrayList<String> tmp = updatedResults.get(doc);
					// Identical rebuilt lines within one document are written only once.
					if (!tmp.contains(newLine))
						tmp.add(newLine);
					updatedResults.put(doc, tmp);
				}
				else {
					ArrayList<String> tmp = new ArrayList<String> ();
					tmp.add(newLine);
					updatedResults.put(doc, tmp);
				}
			}
			
			reader.close();
			reader1.close();
			for (Map.Entry<String, ArrayList<String> > entry : updatedResults.entrySet()) {
				BufferedWriter out = new BufferedWriter(new FileWriter(newArgPath + entry.getKey()));
				for (String str : entry.getValue())
					out.write(str + "\n");
				out.close();
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds argument path records for each predicted trigger. It loads predicted types and
	 * structures, collects node chains from the event structure file, keeps the longest chains per
	 * trigger, resolves "name" endings, and writes one record per trigger-to-argument node path.
	 */
	public static void readAllCandidateArgPaths(String eventStructureFile, String amrTranslatedFile, String newTriggerStructureFile, String argPathFile) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(newTriggerStructureFile));
			HashMap<String, String> triggerPredictedType = new HashMap<String, String> ();
			HashMap<String, String> triggerStructure = new HashMap<String, String> ();
			String line = "";
			while ((line = reader.readLine())!=null) {
				String[] array = line.split(" :: ");
				// Field 0 is the trigger key, field 1 its predicted type and field 3 its
				// structure.
				String index = array[0];
				String type = array[1];
				triggerPredictedType.put(index, type);
				triggerStructure.put(index, array[3]);
			}
			reader.close();
			BufferedWriter out = new BufferedWriter(new FileWriter(argPathFile));
			BufferedReader reader1 = new BufferedReader(new FileReader(eventStructureFile));
			HashMap<String, ArrayList<String> > triggerArgsTmp = new HashMap<String, ArrayList<String> > ();
			
			// The outer read consumes the first line of each block and skips it; the inner loop
			// then reads that block's lines up to the next empty line.
			while ((line = reader1.readLine()) != null) {
				for (line = reader1.readLine(); line!=null && line.length()>0; line = reader1.readLine()) {
					System.out.println(line);
					// Each line holds the trigger key, an AMR relation, then alternating node and
					// relation entries starting at index 2.
					String[] array = line.split("\t");
					String trigger = array[0];
					if (array.length > 1) {
						String amr = array[1];
						// Inverse ":op…-of" relations are skipped.
						if (amr.startsWith(":op")&&amr.endsWith("-of"))
							continue;
						
						String arg = "";
						int endIndex = array.length - 1;
						// step back over trailing frame and role nodes
						String[] tmpWordParts = array[endIndex].split("##");
						String tmpWord = tmpWordParts[tmpWordParts.length - 1];
						// Moves back two entries at a time while the last node's concept contains
						// "-0" or "-role". Example: with seven entries ending in a node
						// "x##say-01", endIndex goes from 6 to 4 and entry 4 is tested next.
						while (endIndex > 0 && (tmpWord.contains("-0") || tmpWord.contains("-role"))) {
							endIndex -= 2;
							tmpWordParts = array[endIndex].split("##");
							tmpWord = tmpWordParts[tmpWordParts.length - 1];
						}
						// Only chains that still reach index 2 are kept; entries 2..endIndex
						// become the tab-joined argument chain.
						if (endIndex >= 2) {
							for (int i = 2; i <= endIndex; ++i)
								arg += "\t" + array[i];
							arg = arg.trim();
							if (triggerArgsTmp.containsKey(trigger)) {
								ArrayList<String> tmp = triggerArgsTmp.get(trigger);
								tmp.add(arg);
								triggerArgsTmp.put(trigger, tmp);
							}
							else {
								ArrayList<String> tmp = new ArrayList<String> ();
								tmp.add(arg);
								triggerArgsTmp.put(trigger, tmp);
							}
						}
					}
				}
			}
			
			reader1.close();
			HashMap<String, ArrayList<String> > triggerArgsTmp1 = new HashMap<String, ArrayList<String> >();
			// A trigger with one chain keeps it. Otherwise only the chains with the most
			// tab-separated entries survive, without duplicates. Example: chains of 3, 5 and 5
			// entries keep the two distinct 5-entry chains.
			for (Map.Entry<String, ArrayList<String> > entry : triggerArgsTmp.entrySet()) {
				String trigger = entry.getKey();
				ArrayList<String> tmp = entry.getValue();
				if (tmp.size() == 1) {
					triggerArgsTmp1.put(trigger, tmp);
				}
				else {
					int max = 0;
					for (String str : tmp) {
						String[] array = str.split("\t");
						if (array.length > max)
							max = array.length;
					}
					ArrayList<String> tmp1 = new ArrayList<String> ();
					for (String str : tmp) {
						String[] array = str.split("\t");
						if (array.length == max && !tmp1.contains(str))
							tmp1.add(str);
					}
					triggerArgsTmp1.put(trigger, tmp1);
				}
			}
			
			HashMap<String, ArrayList<String> > triggerArgsTmp2 = new HashMap<String, ArrayList<String> > ();
			for (Map.Entry<String, ArrayList<String> > entry : triggerArgsTmp1.entrySet()) {
				// Only triggers that still have more than one chain are carried into
				// triggerArgsTmp2; single-chain triggers are not written by this method.
				if (entry.getValue().size()>1) {
					ArrayList<String> tmp = new ArrayList<String> ();
					boolean inc = false;
					String incStr = "";
					for (String str : entry.getValue()) {
						// The first chain ending in a "##name" node is picked.
						if (str.endsWith("##name")) {
							inc = true;
							incStr = str;
							break;
						}
					}
					if (inc) {
						String[] array = incStr.split("\t");
						String newStr = "";
						// Its last two entries (relation and name node) are cut, so the chain ends
						// at the node that owns the name. Example:
						// "a\t:ARG0\tb##person\t:name\tc##name" becomes "a\t:ARG0\tb##person".
						// Only this one chain is kept.
						if (array.length > 2) {
							for (int i = 0; i < array.length - 2; ++i)
								newStr += "\t" + array[i];
						}
						newStr = newStr.trim();
						tmp.add(newStr);
					}
					else {
						for (String str : entry.getValue()) {
							if (!str.endsWith("##name"))
								tmp.add(str);
						}
					}
					triggerArgsTmp2.put(entry.getKey(), tmp);
				}
			}
			// readAMR runs before getAllPaths, and both run before the static maps below are read.
			AMRAnnotation.readAMR(amrTranslatedFile);
			AMRAnnotation.getAllPaths();
			
			HashMap<String, ArrayList<String> > docNodes = AMRAnnotation.indexNodes;
			HashMap<String, String > docIndexNodes = AMRAnnotation.indexConcept;
			HashMap<String, HashMap<String, String> > childParentRel = AMRAnnotation.childParentRel;
			System.out.println("finish reading 2 ... ");
			for (Map.Entry<String, ArrayList<String> > entry1 : triggerArgsTmp2.entrySet()) {
				// Trigger key parts: [0] and [1] form the document index, [2] is the trigger node
				// index and the last part is the trigger word.
				String[] wholeTrigger = entry1.getKey().split("##");
				String trigger = wholeTrigger[wholeTrigger.length - 1];
				String docIndex = wholeTrigger[0]+ "##" + wholeTrigger[1];
				String triggerIndex = wholeTrigger[2];
				// Triggers absent from the predicted-type file get null here and are not written
				// (see the check before the write).
				String triggerType = triggerPredictedType.get(docIndex + "##" + triggerIndex);
				String triggerStruct = triggerStructure.get(docIndex + "##" + triggerIndex);
				
				for (String str : entry1.getValue()) {
					String[] strArray = str.split("\t");
					// The chain's last entry is the argument node; its third "##" part is the node
					// index and its last part the concept.
					String argIndex = strArray[strArray.length - 1];
					String[] argParts = argIndex.split("##");
					argIndex = argParts[2];
					
					// Gives one node chain when one node lies below the other, otherwise two
					// chains from their common prefix. Each chain becomes its own record.
					ArrayList<String> paths = determinePath(triggerIndex, argIndex);
					String argConcept = argParts[argParts.length - 1];
					for (String path : paths) {
						String[] pathArray = path.split(" ");
						String finalPath = "";
						// Walks consecutive node pairs. The relation is looked up with the deeper
						// node p2 as outer key and p1 as inner key, defaulting to "unk". Only the
						// last pair also appends p2. Example: "0 0.1" yields
						// "d##0##c0\trel\td##0.1##c1".
						for (int i = 0; i < pathArray.length - 1; ++i) {
							String p1 = docIndex + "##" + pathArray[i];
							String p2 = docIndex + "##" + pathArray[i+1];
							String relation = "unk";
							if (childParentRel.containsKey(p2) && childParentRel.get(p2).containsKey(p1))
								relation = childParentRel.get(p2).get(p1);
							String concept1 = docIndexNodes.get(p1);
							String concept2 = docIndexNodes.get(p2);
							if (i == pathArray.length - 2) {
								finalPath += p1 + "##" + concept1 + "\t" + relation + "\t" + p2 + "##" +concept2 + "\t";
							}
							else
								finalPath += p1 + "##" + concept1 + "\t" + relation + "\t";
						}
						finalPath = finalPath.trim();
						// The role field is always written as "Entity"; the update methods later
						// replace field 5.
						if (triggerType != null)
							out.write(docIndex + "##" + triggerIndex + " :: " + docIndex + "##" + argIndex + " :: " + triggerType + " :: " + trigger + " :: " + triggerStruct + " :: " + "Entity" + " :: " + argConcept + " :: " + finalPath + "\n");
					}
				}
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Builds the node index chains between a trigger and an argument through their common ancestor.
	public static ArrayList<String> determinePath(String trigger, String arg) {
		ArrayList<String> paths = new ArrayList<String> ();
		// Dots become "#" because split takes a regex in which "." matches any character. The "#"
		// boundary in startsWith also keeps "0.1" from counting as a prefix of "0.10".
		trigger = trigger.replace(".", "#");
		arg = arg.replace(".", "#");
		// Equal indexes give an empty list, so no record is produced for them.
		if (!trigger.equals(arg)) {
			// Argument below trigger: one chain that extends the trigger index one component at a
			// time. Example: trigger "0.1", argument "0.1.2" gives "0.1 0.1.2".
			if(arg.startsWith(trigger + "#")) {
				String path = "";
				String[] arrayTrigger = trigger.split("#");
				String[] arrayArg = arg.split("#");
				int length = arrayTrigger.length;
				String start = arrayTrigger[0];
				for (int i = 1; i < arrayTrigger.length; ++i) {
					start += "." + arrayTrigger[i];
				}
				path = start;
				String tmp = start;
				for (int i = length; i < arrayArg.length; ++i) {
					tmp += "." + arrayArg[i];
					path += " " + tmp;
				}
				paths.add(path);
			}
			else if (trigger.startsWith(arg + "#")) {
				String path = "";
				String[] arrayTrigger = trigger.split("#");
				String[] arrayArg = arg.split("#");
				
				int length = arrayArg.length;
				String start = arrayArg[0];
				for (int i = 1; i < arrayArg.length; ++i) {
					start += "." + arrayArg[i];
				}
				path = start;
				String tmp = start;
				for (int i = length; i < arrayTrigger.length; ++i) {
					tmp += "." + arrayTrigger[i];
					path += " " + tmp;
				}
				paths.add(path);
			}
			else {
				// Otherwise the shared leading components form the common node, and two chains run
				// down from it. Example: trigger "0.1.3", argument "0.2" gives "0 0.1 0.1.3" and
				// "0 0.2".
				String[] arrayTrigger = trigger.split("#");
				String[] arrayArg = arg.split("#");
				String common = arrayTrigger[0];
				int indexCommon = 1;
				for (indexCommon = 1; indexCommon < arrayTrigger.length && indexCommon < arrayArg.length; ++indexCommon) {
					if (arrayTrigger[indexCommon].equals(arrayArg[indexCommon]))
						common += "." + arrayTrigger[indexCommon];
					else
						break;
				}
				String path1 = common;
				String path2 = common;
				String tmp = common;
				for (int i = indexCommon; i < arrayTrigger.length; ++i) {
					tmp += "." + arrayTrigger[i];
					path1 += " " + tmp;
				}
				tmp = common;
				for (int i = indexCommon; i < arrayArg.length; ++i) {
					tmp += "." + arrayArg[i];
					path2 += " " + tmp;
				}
				paths.add(path1);
				paths.add(path2);
			}
		}
		return paths;
	}
	
	/**
	 * Replaces field 1 of each trigger structure record with the predicted type and writes the
	 * records per document to newTriggerStructureFilePath + document id. Unlike updateArgRole,
	 * duplicate lines are kept.
	 */
	public static void updateTriggerTypePath(String triggerStructureFile, String triggerTypeFile, String typeIndexFile, String newTriggerStructureFilePath) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(triggerStructureFile));
			BufferedReader reader1 = new BufferedReader(new FileReader(triggerTypeFile));
			BufferedReader reader2 = new BufferedReader(new FileReader(typeIndexFile));
			HashMap<String, String> types = new HashMap<String, String> ();
			String line = "";
			// Column 0 of the type index table is the index and column 2 the type name.
			while ((line = reader2.readLine())!=null) {
				String[] array = line.split("\t");
				String index = array[0];
				String type = array[2];
				types.put(index, type);
			}
			reader2.close();
			HashMap<String, ArrayList<String> > newResultsMap = new HashMap<String, ArrayList<String> > ();
			String line1 = "";
			// The structure file and the prediction file are read in lockstep; the first tab field
			// of each prediction line is the type index.
			while ((line = reader.readLine()) != null && (line1 = reader1.readLine()) != null) {
				String[] array = line.split(" :: ");
				String[] array1 = line1.split("\t");
				String index = array1[0];
				String[] indexArray = array[0].split("##");
				String doc = indexArray[0];
				String type = types.get(index);
				array[1] = type;
				String newLine = array[0];
				for (int i = 1; i < array.length; ++i) {
					newLine += " :: " + array[i];
				}
				if (newResultsMap.containsKey(doc)) {
					ArrayList<String> tmp = newResultsMap.get(doc);
					tmp.add(newLine);
					newResultsMap.put(doc, tmp);
				}
				else {
					ArrayList<String> tmp = new ArrayList<String> ();
					tmp.add(newLine);
					newResultsMap.put(doc, tmp);
				}
			}
			
			reader.close();
			reader1.close();
			for (Map.Entry<String, ArrayList<String> > entry : newResultsMap.entrySet()) {
				String newTriggerStructureFile = newTriggerStructureFilePath + entry.getKey();
				BufferedWriter out = new BufferedWriter(new FileWriter(newTriggerStructureFile));
				for (String str : entry.getValue())
					out.write(str + "\n");
				out.close();
			}
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same relabeling as updateTriggerTypePath, written to a single output file in input order.
	 */
	public static void updateTriggerType(String triggerStructureFile, String triggerTypeFile, String typeIndexFile, String newTriggerStructureFile) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(triggerStructureFile));
			BufferedReader reader1 = new BufferedReader(new FileReader(triggerTypeFile));
			BufferedReader reader2 = new BufferedReader(new FileReader(typeIndexFile));
			HashMap<String, String> types = new HashMap<String, String> ();
			String line = "";
			while ((line = reader2.readLine())!=null) {
				String[] array = line.split("\t");
				String index = array[0];
				String type = array[2];
				types.put(index, type);
			}
			reader2.close();
			BufferedWriter out = new BufferedWriter(new FileWriter(newTriggerStructureFile));
			String line1 = "";
			while ((line = reader.readLine()) != null && (line1 = reader1.readLine()) != null) {
				String[] array = line.split(" :: ");
				String[] array1 = line1.split("\t");
				String index = array1[0];
				String type = types.get(index);
				array[1] = type;
				String newLine = array[0];
				for (int i = 1; i < array.length; ++i)
					newLine += " :: " + array[i];
				out.write(newLine + "\n");
			}
			
			reader.close();
			reader1.close();
			out.close();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Copies lines of a fixed path file whose trigger key appears as a first field in file.
	 */
	public static void writeData(String file, String file1) {
		try {
			HashMap<String, String> triggers = readTriggers(file);
			BufferedReader reader = new BufferedReader(new FileReader("data/SystemAMR/aceEreTriggerArgPaths.paths.txt"));
			String line = "";
			BufferedWriter out = new BufferedWriter(new FileWriter(file1));
			while ((line = reader.readLine())!=null) {
				String[] array = line.split(" :: ");
				String trigger = array[0];
				String[] tArray = trigger.split("##");
				// Normalizes the key to match readTriggers keys: dots become underscores in the
				// first part, and only three "##" parts are kept. Example: "a.b##c##d##e" gives
				// "a_b##c##d".
				String trigger1 = tArray[0].replace(".", "_") + "##" + tArray[1] + "##" + tArray[2];
				if (triggers.containsKey(trigger1)) {
					out.write(line + "\n");
				}
			}
			reader.close();
			out.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Collects the first " :: " field of each line as a key set; the values are empty strings.
	 */
	public static HashMap<String, String> readTriggers(String file) {
		HashMap<String, String> map = new HashMap<String, String> ();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = "";
			while ((line = reader.readLine())!=null) {
				String[] array = line.split(" :: ");
				String triggerIndex = array[0];
				map.put(triggerIndex, "");
			}
			reader.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Maps field 0 of each record to field 3 (its structure); a repeated key keeps the last line.
	 */
	public static HashMap<String, String> readTriggerStructures(String eventFormatFile) {
		HashMap<String, String> triggerStructures = new HashMap<String, String> ();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(eventFormatFile));
			String line = "";
			while ((line = reader.readLine())!=null) {
				String[] array = line.split(" :: ");
				String str = array[0];
				triggerStructures.put(str, array[3]);
			}
			reader.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return triggerStructures;
	}
	
	/**
	 * Rewrites field 7 of each record as tab-joined word##relation##word triples. Records are
	 * skipped if they have fewer than eight fields, no surviving triple, or a final concept that
	 * fails the filter below.
	 */
	public static void updateArgPaths(String file, String resultPathFile) {
		HashMap<String, String> triggerStructures = new HashMap<String, String> ();
		try {
			HashMap<String, String> amrRelations = readAMRRelations("data/Resources/amrRelations.txt");
			BufferedWriter out = new BufferedWriter(new FileWriter(resultPathFile));
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = "";
			while ((line = reader.readLine())!=null) {
				String[] array = line.split(" :: ");
				if (array.length < 8)
					continue;
				String argPath = array[7];
				String[] argPathComps = argPath.split("\t");
				// Paths whose last concept contains "-0", or ends in "and" or "-", are dropped
				// whole.
				String[] lastNodeParts = argPathComps[argPathComps.length -1].split("##");
				String lastConcept = lastNodeParts[lastNodeParts.length - 1];
				if (lastConcept.contains("-0") || lastConcept.endsWith("and") || lastConcept.endsWith("-"))
					continue;
				String path = "";
				String finalWord = "";
				String finalRel = "";
				// Each pass consumes node, relation, node: p is incremented inside the body as
				// well as by the loop. Example: five entries n0 r n1 r n2 give triples at p=0 and
				// p=2 and then stop.
				for (int p = 0; p < argPathComps.length - 2; ++p) {
					String[] word1Array = argPathComps[p].split("##");
					String word1 = word1Array[word1Array.length - 1];
					String rel = argPathComps[++p];
					String[] word2Array = argPathComps[p+1].split("##");
					String word2 = word2Array[word2Array.length - 1];
					
					
					String triple = word1 + "##" + rel + "##" + word2;
					
					
					// inverse relations are turned around
					if (rel.endsWith("-of")) {
						rel = rel.substring(0, rel.length() - 3);
						triple = word2 + "##" + rel + "##" + word1;
					}
					// A triple is kept only if its relation, after any "-of" stripping, is in the
					// relation list and none of the parts is unknown or null.
					if (rel.contains("unk") || rel.contains("null") || word1.contains("null")|| word2.contains("null") || !amrRelations.containsKey(rel))
						continue;
					
					path += triple + "\t";
				}
				path = path.trim();
				String[] pathTriples = path.split("\t");
				String finalTriple = pathTriples[pathTriples.length - 1];
				if (path.length() > 0)
					out.write(array[0] + " :: " + array[1] + " :: " + array[2] + " :: " + array[3] + " :: " + array[4] + " :: " + array[5] + " :: " + array[6] + " :: " + path + "\n");
					
			}
			reader.close();
			out.close();
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads a file mixing "trigger::" lines and "arg::" lines. The latest trigger line sets the
	 * trigger index, word and type that each following argument line uses.
	 */
	public static void readAllTriggerPaths(String file, String eventFormatFile, String resultPathFile) {
		HashMap<String, String> triggerStructures = new HashMap<String, String> ();
		try {
			triggerStructures = readTriggerStructures(eventFormatFile);
			HashMap<String, String> amrRelations = readAMRRelations("data/Resources/amrRelations.txt");
			BufferedWriter out = new BufferedWriter(new FileWriter(resultPathFile));
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = "";
			String triggerIndex = "";
			String triggerWord = "";
			String triggerType = "";
			while ((line = reader.readLine())!=null) {
				if (line.startsWith("trigger::")) {
					System.out.println(line);
					String[] array = line.split("\t");
					triggerIndex = array[1];
					triggerWord = array[2];
					// The type is reset for every trigger line, so a trigger line with fewer than
					// four columns leaves it empty.
					triggerType = "";
					if (array.length >= 4)
						triggerType = array[3];
				}
				else if (line.startsWith("arg::")){
					String[] array = line.split("\t");
					String argIndex = array[1];
					String[] tmp1 = argIndex.split("##");
					// The argument index is normalized like trigger keys, with dots in its first
					// part replaced by underscores, so it can be compared with node keys in the
					// path lines.
					String newargIndex = tmp1[0].replace(".", "_") + "##" + tmp1[1] + "##" + tmp1[2];
					String argStr = array[2];
					String[] argStrArray = argStr.split("@");
					// The argument type is the part of column 2 before the first "@"; column 3
					// gives how many path lines follow.
					String argType = argStrArray[0];
					int count = Integer.parseInt(array[3]);
					String argWord = "";
					String path = "";
					// the arg line is followed by count path lines
					for (int i = 0; i < count; ++i) {
						String pathLine = reader.readLine();
						String[] arrayPath = pathLine.split("\t");
						// Starts at entry 1 so the first entry of each path line is skipped, then
						// reads node, relation, node triples as in updateArgPaths.
						for (int p = 1; p < arrayPath.length - 2; ++p) {
							String[] word1Array = arrayPath[p].split("##");
							String word1 = word1Array[word1Array.length - 1];
							String word1Key = word1Array[0] + "##" + word1Array[1] + "##" + word1Array[2];
							// The argument word is the concept of whichever node's first three
							// "##" parts equal the normalized argument index; a later match
							// overwrites it.
							if (word1Key.equals(newargIndex))
								argWord = word1;
							String rel = arrayPath[++p];
							String[] word2Array = arrayPath[p+1].split("##");
							String word2 = word2Array[word2Array.length - 1];
							String word2Key = word2Array[0] + "##" + word2Array[1] + "##" + word2Array[2];
							if (word2Key.equals(newargIndex))
								argWord = word2;
							
							String triple = word1 + "##" + rel + "##" + word2;
							
							
							// An inverse relation such as ":ARG0-of" becomes ":ARG0", with the two
							// words swapped.
							if (rel.endsWith("-of")) {
								System.out.println("previous: " + rel);
								rel = rel.substring(0, rel.length() - 3);
								System.out.println("after: " + rel);
								triple = word2 + "##" + rel + "##" + word1;
							}
							if (rel.contains("unk") || rel.contains("null") || word1.contains("null")|| word2.contains("null") || !amrRelations.containsKey(rel))
								continue;
							path += triple + "\t";
						}
					}
					String structure = "";
					String[] tmpArray = triggerIndex.split("##");
					String newtriggerIndex = tmpArray[0].replace(".",  "_") + "##" + tmpArray[1] + "##" + tmpArray[2];
					if (triggerStructures.containsKey(newtriggerIndex))
						structure = triggerStructures.get(newtriggerIndex);
					// The record is written only when the argument type, trigger type, argument
					// word and path are all non-empty and free of "null".
					if (argType.length() > 0 && !argType.contains("null") && triggerType.length() > 0 && !triggerType.contains("null") && argWord.length() > 0 && !argWord.contains("null") && path.length() > 0)
						out.write(triggerIndex + " :: " + argIndex + " :: " + triggerType + " :: " + triggerWord + " :: " + structure + " :: " + argType + " :: " + argWord + " :: " + path + "\n");
				}
			}
			reader.close();
			out.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Collects column 1 of each tab-separated line as a set of allowed relation names (each key
	 * maps to itself).
	 */
	public static HashMap<String, String> readAMRRelations(String file) {
		HashMap<String, String> map = new HashMap<String, String> ();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = "";
			while ((line = reader.readLine())!=null) {
				String[] array = line.split("\t");
				String rel = array[1];
				map.put(rel, rel);
			}
			reader.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return map;
		
	}
}
