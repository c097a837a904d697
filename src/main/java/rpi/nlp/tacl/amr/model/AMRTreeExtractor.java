/*
 * Builds AMRTree objects from a tab-separated node/edge file. extractTrees reads the file line by
 * line and maps sentence-scoped node ids to words. It files each edge whose relation appears in
 * the composeRelList list into a head-to-dependents map and its mirror, turning edges around so
 * that a trigger node becomes the head. generateTrees then makes one tree per trigger node, and
 * recurssiveTree copies that node's entries from the two global maps into the tree. isTrigger and
 * deterValid decide which words count as triggers.
 */
package rpi.nlp.tacl.amr.model;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

/**
 * Extract trees from an AMR node/edge file
 */
public class AMRTreeExtractor {
	/**
	 * Reads Data/TACL/ACE/a.txt and prints each tree's root and its number of heads, then one
	 * head, relation and dependent line per stored edge.
	 */
	public static void main(String[] args) {
		String fileName = "a.txt";
		String sourcePath = "Data/TACL/ACE/";		
		
		ArrayList<AMRTree> treeList = extractTrees(fileName, sourcePath);
		for(int i=0;i<treeList.size();i++){
			AMRTree tree = treeList.get(i);
			HashMap<String, HashMap<String, ArrayList<String>>> upToDownMap = tree.getUpToDownMap();
			System.out.println(tree.getRoot() + "\t"+ upToDownMap.size());
			
			for (Entry<String, HashMap<String, ArrayList<String>>> entry : upToDownMap.entrySet()) {
				String up = entry.getKey();		
				
				for (Entry<String, ArrayList<String>> entry1 : entry.getValue().entrySet()) {
					String rel = entry1.getKey();						
					ArrayList<String> down = entry1.getValue();
					for(String str:down){
						System.out.println(up + "\t"  +rel + "\t"+ str);
					}
				}
			}
		}
	}

	/**
	 * Keeps only relations whose third tab field is "1" and adds each one together with its
	 * inverse, so "ARG0" adds "ARG0" and "ARG0-of". Duplicates are kept. A line with fewer than
	 * three fields throws; the exception is printed and the relations gathered before it are
	 * returned.
	 */
	public static ArrayList<String> composeRelList(){
		ArrayList<String> relationList = new ArrayList<String>();
		try{
			BufferedReader reader = new BufferedReader(new FileReader("Data/TACL/ACE/amrRelationsAnnotated.txt"));
			String line = null;
			while((line=reader.readLine())!=null){
				String[] array = line.split("\t");
				String relation = array[0];
				String label = array[2].trim();
				String inverse = relation;
				// lastIndexOf finds the dash of the "-of" suffix, so "prep-on-of" inverts to
				// "prep-on" even though the relation holds another dash.
				if(relation.endsWith("-of")){
					int dashIndex = relation.lastIndexOf("-");
					inverse = relation.substring(0, dashIndex);
				}else{
					inverse = relation + "-of";
				}
				
				if(label.equals("1")){
					relationList.add(relation);
					relationList.add(inverse);
				}
			}
			reader.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return relationList;
	}
	
	/**
	 * Reads node and edge lines and builds trees rooted at trigger nodes.
	 */
	public static ArrayList<AMRTree> extractTrees(String fileName, String sourcePath){
		// Any exception while reading returns this empty list rather than partial trees. This
		// includes a short edge line. An edge node never listed as ::node has a null word, which
		// is no trigger.
		ArrayList<AMRTree> treeList = new ArrayList<AMRTree>();
		try{
			BufferedReader reader = new BufferedReader(new FileReader(sourcePath +fileName));			
			// Node keys are docId##senId##nodeId, with the file name as docId, so the same node id
			// in different sentences gives different keys.
			String docId = fileName;
			HashMap<String, String> allIdWordMap = new HashMap<String, String>();
			HashMap<String, HashMap<String, ArrayList<String>>> allUpToDownMap = new HashMap<String, HashMap<String, ArrayList<String>>>();
			HashMap<String, HashMap<String, ArrayList<String>>> allDownToUpMap = new HashMap<String, HashMap<String, ArrayList<String>>>();
			ArrayList<String> relationList = composeRelList();
			String line = "";
			String senId = "";
			
			line = reader.readLine();
			while(line!=null){
				//<nodeLine>		::=	"::"<type><delimeter><type_id><delimeter><node_id><delimeter><text>
				if(line!=null && !line.startsWith("::node") && !line.startsWith("::edge")){
					String[] array = line.split("\t");
					senId = array[0].trim();
					line = reader.readLine();
				}
				while(line!=null && line.startsWith("::node")){
					
					//Store the map: nodeId-> word
					//::node	<type_id> 	<node_id>	<text>
					String[] nodeFields = line.split("\t");
					// Node lines with fewer than four tab fields are skipped, and a later node
					// line with the same key overwrites the stored word.
					if(nodeFields.length>=4){			
						String wordId = nodeFields[2].trim();
						String word = nodeFields[3].trim();
						String key = docId + "##" + senId +"##" + wordId;//Only work when word stayed within a sentence
						allIdWordMap.put(key, word);					
					}
					line = reader.readLine();
				}
				while(line!=null && line.startsWith("::edge")){
					// Edge fields are positional: field 1 is the source, 4 the relation and 5 the
					// target, and fields 2 and 3 are not read. A line with fewer than six fields
					// throws and ends the whole read.
					String[] edgeFields = line.split("\t");
					String node1 = edgeFields[1];
					String rel = edgeFields[4];
					String node2 = edgeFields[5];
					node1 = docId + "##" + senId +"##" + node1;				
					node2 = docId + "##" + senId +"##" + node2;
					
					String word1 = allIdWordMap.get(node1);
					String word2 = allIdWordMap.get(node2);
					
					// Edges whose relation is not in relationList are dropped. Kept edges go into
					// both allUpToDownMap (head, relation, dependents) and allDownToUpMap
					// (dependent, relation, heads), and each list skips an id it already holds.
					if(relationList.contains(rel)){
						// The edge keeps its direction unless only the target is a trigger; when
						// both or neither are triggers, node1 stays the head.
						if(isTrigger(word1) || !isTrigger(word2)){
							if(allUpToDownMap.containsKey(node1)){
								HashMap<String,ArrayList<String>> map =allUpToDownMap.get(node1);
								if(map.containsKey(rel)){
									ArrayList<String> list = map.get(rel);
									if(!list.contains(node2))
										list.add(node2);
									map.put(rel, list);
								}else{
									ArrayList<String> list = new ArrayList<String>();
									list.add(node2);
									map.put(rel, list);
								}
								allUpToDownMap.put(node1, map);
							}else{
								ArrayList<String> list = new ArrayList<String>();
								list.add(node2);
								HashMap<String,ArrayList<String>> map = new HashMap<String,ArrayList<String>>();
								map.put(rel, list);
								allUpToDownMap.put(node1, map);
							}
							
							if(allDownToUpMap.containsKey(node2)){
								HashMap<String,ArrayList<String>> map =allDownToUpMap.get(node2);
								if(map.containsKey(rel)){
									ArrayList<String> list = map.get(rel);
									if(!list.contains(node1))
										list.add(node1);
									map.put(rel, list);
								}else{
									ArrayList<String> list = new ArrayList<String>();
									list.add(node1);
									map.put(rel, list);
								}
								allDownToUpMap.put(node2, map);
							}else{
								ArrayList<String> list = new ArrayList<String>();
								list.add(node1);
								HashMap<String,ArrayList<String>> map = new HashMap<String,ArrayList<String>>();
								map.put(rel, list);
								allDownToUpMap.put(node2, map);
							}
						}else if(!isTrigger(word1) && isTrigger(word2)){
							//Reverse relation
							//node1 and node2 are reversed
							String rel1 = "";
							if(rel.endsWith("-of")){
								int dashIndex = rel.lastIndexOf("-");
								rel1 = rel.substring(0, dashIndex);
							}else{
								rel1 = rel + "-of";
							}
							
							if(allUpToDownMap.containsKey(node2)){
								HashMap<String,ArrayList<String>> map =allUpToDownMap.get(node2);
								if(map.containsKey(rel1)){
									ArrayList<String> list = map.get(rel1);
									if(!list.contains(node1))
										list.add(node1);
									map.put(rel1, list);
								}else{
									ArrayList<String> list = new ArrayList<String>();
									list.add(node1);
									map.put(rel1, list);
								}
								allUpToDownMap.put(node2, map);
							}else{
								ArrayList<String> list = new ArrayList<String>();
								list.add(node1);
								HashMap<String,ArrayList<String>> map = new HashMap<String,ArrayList<String>>();
								map.put(rel1, list);
								allUpToDownMap.put(node2, map);
							}
							
							if(allDownToUpMap.containsKey(node1)){
								HashMap<String,ArrayList<String>> map =allDownToUpMap.get(node1);
								if(map.containsKey(rel1)){
									ArrayList<String> list = map.get(rel1);
									if(!list.contains(node2))
										list.add(node2);
									map.put(rel1, list);
								}else{
									ArrayList<String> list = new ArrayList<String>();
									list.add(node2);
									map.put(rel1, list);
								}
								allDownToUpMap.put(node1, map);
							}else{
								ArrayList<String> list = new ArrayList<String>();
								list.add(node2);
								HashMap<String,ArrayList<String>> map = new HashMap<String,ArrayList<String>>();
								map.put(rel1, list);
								allDownToUpMap.put(node1, map);
							}
						}
					}
					line = reader.readLine();
				}
			}
			reader.close();
			// Trees are built only after the whole file has been read, because an edge on a later
			// line can still add to a node's entries.
			treeList = generateTrees(allIdWordMap, allUpToDownMap,allDownToUpMap);
		}catch(Exception e){
			e.printStackTrace();
		}
		return treeList;
	}
	
	/**
	 * Makes one tree per node whose word passes isTrigger, in HashMap iteration order. A trigger
	 * with outgoing edges gets its own relations, and its idWord is the same allIdWordMap object.
	 * A trigger without outgoing edges gets empty maps, but its root is still set.
	 */
	public static ArrayList<AMRTree> generateTrees(HashMap<String, String> allIdWordMap,HashMap<String, HashMap<String, ArrayList<String>>> allUpToDownMap,
			HashMap<String, HashMap<String, ArrayList<String>>>allDownToUpMap){
		ArrayList<AMRTree> treeList = new ArrayList<AMRTree>();
		for (Entry<String, String> entry:allIdWordMap.entrySet()) {
			String id = entry.getKey();
			String word = entry.getValue();	
			if(isTrigger(word)){		
				AMRTree tree = new AMRTree();
				String root = id;
				HashMap<String,String> idWord = new HashMap<String,String>();	
				HashMap<String, HashMap<String, ArrayList<String>>> upToDownMap = new HashMap<String, HashMap<String, ArrayList<String>>>();
				HashMap<String, HashMap<String, ArrayList<String>>>downToUpMap = new HashMap<String, HashMap<String, ArrayList<String>>>();	
				ArrayList<String> leafList = new ArrayList<String>();
				if(allUpToDownMap.containsKey(id)){
					recurssiveTree(id,allIdWordMap,allUpToDownMap,allDownToUpMap,upToDownMap,downToUpMap,leafList);
					tree.setRoot(root);
					tree.setIdWord(allIdWordMap);				
					tree.setUpToDownMap(upToDownMap);
					tree.setDownToUpMap(downToUpMap);
				}else{					
					tree.setRoot(root);
					tree.setIdWord(idWord);
					tree.setUpToDownMap(upToDownMap);
					tree.setDownToUpMap(downToUpMap);
				}
				treeList.add(tree);
			}
			
		}
		return treeList;
		
	}
	
	/**
	 * Copies only one level below id. The id's relation map goes into upToDownMap as the same
	 * object that allUpToDownMap holds. Each child's allDownToUpMap entry, which lists all of that
	 * child's heads including heads outside this tree, goes into downToUpMap. The children are
	 * appended to leafList. An id with no outgoing edges leaves all three maps unchanged.
	 */
	public static void recurssiveTree(String id,HashMap<String, String> allIdWordMap,HashMap<String, HashMap<String, ArrayList<String>>>allUpToDownMap,
			HashMap<String, HashMap<String, ArrayList<String>>>allDownToUpMap, HashMap<String, HashMap<String, ArrayList<String>>>upToDownMap,
			HashMap<String, HashMap<String, ArrayList<String>>>downToUpMap, ArrayList<String> leafList){
		if(allUpToDownMap.containsKey(id)){
			HashMap<String,ArrayList<String>> relMap = allUpToDownMap.get(id);
			upToDownMap.put(id, relMap);
			
			ArrayList<String> nextLayerList = new ArrayList<String>();
			for(Entry<String,ArrayList<String>> entry:relMap.entrySet()){
				nextLayerList.addAll(entry.getValue());
			}
			
			for(String str:nextLayerList){
				if(allDownToUpMap.containsKey(str)){
					downToUpMap.put(str, allDownToUpMap.get(str));
				}
			}
			leafList.addAll(nextLayerList);
		}
	}
	
	//Check the next layer
	public static ArrayList<String> nextLayer(String id, HashMap<String, String> allIdWordMap){
		ArrayList<String> list = new ArrayList<String>();		
		for(int i=0;i<20;i++){
			String tmpId = id + "." + Integer.toString(i);
			if(allIdWordMap.containsKey(tmpId))
				list.add(tmpId);
		}		
		return list;
	}
	
	//check the last layer
	public static boolean isLeaf(HashMap<String,HashMap<String,ArrayList<String>>>allUpToDownMap,HashMap<String,ArrayList<String>> map1){
		boolean result = true;
		for(Entry<String,ArrayList<String>> entry:map1.entrySet()){
			ArrayList<String> list = entry.getValue();
			for(String str:list){
				if(allUpToDownMap.containsKey(str)){
					result = false;
					return result;
				}
			}
		}
		return result;
	}
	
	//check the last layer
	public static boolean isLeaf1(HashMap<String,HashMap<String,ArrayList<String>>>allUpToDownMap,ArrayList<String> nextLayerList){
		boolean result = true;
		for(String str:nextLayerList){
			if(allUpToDownMap.containsKey(str)){
				result = false;
				return result;
			}
		}
		return result;
	}
		
	/**
	 * For example, "run-01" passes. "run-1" fails because its second-to-last character is the
	 * dash, and "a-b-01" fails on the dash count. A null word is no trigger.
	 */
	public static boolean isTrigger(String word){
		boolean result = false;
		if(word == null)
			return result;
		//Check whether word contains '-'
		//Check whether the last two characters are digits
		//Check whether the num of '-' is only one
		char[] wordCharArray = word.toCharArray();
		// Index length-2 stays in range: a word that reaches that test contains a dash and ends in
		// a digit, so it has at least two characters.
		int length = wordCharArray.length;
		if(deterValid(word)==1 && word.contains("-") 
				&& wordCharArray[length-1]>='0' && wordCharArray[length-1]<='9' 
				&& wordCharArray[length-2]>='0' && wordCharArray[length-2]<='9'){
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Counts the dashes in word and returns 0 when there are none, so "a-b-01" gives 2.
	 */
	public static int deterValid(String word){
		int result = 0;
		if(word.contains("-")){
			
			char[] array = word.toCharArray();
			for(int i=0;i<array.length;i++){
				if(array[i]=='-')
					result++;
			}
		}		
		return result;
	}
}
