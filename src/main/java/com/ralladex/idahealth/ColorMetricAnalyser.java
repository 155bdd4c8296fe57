package com.ralladex.idahealth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Analyses the lines detected on a test scan against the line positions and rules of a {@link CRTester} and stores
 * the results in the scanned {@link CRTaskItem}.
 */
public class ColorMetricAnalyser {

	
	/**
	 * Any value of 0 or more makes the T/C ratio and labels use getCiel() values instead of
	 * intensity; -1 keeps intensity.
	 */
	private static int useTC2 = -1;
	
	/**
	 * Matches the lines of the first region of interest of the test item against the rules of the test file. The
	 * value of the first matching rule is stored in the {@link CRTaskItem}; if no rule matches, the item is marked
	 * invalid.
	 * 
	 * @param item
	 *            A CRTaskItem object. Must contain a {@link CRRegionOfInterest} list with at least one entry
	 * @param tester
	 *            A CRTester object which contains the rules to be applied
	 */
	public static void analyseTaskItem(CRTaskItem item, CRTester tester) {
		//if tester has no rules, then skip
		// Abort if we don't have any rules
		if (tester.getRules().size() == 0){
			// With no rules the item is left unchanged: no match, no localizations, scan type as
			// it was.
			return;
		}
		
		//classify each line of item
		// Get the lines we found from the first region of interest
		CRRegionOfInterest regionOfInterest = item.getRegionsOfInterest().get(0);
		// the list containing all matched lines
		// Build our found positions array - these are state checkers for each rule. We
		// have to match 'line found' for the same line position the rule has
		List<CRLinePosition> foundPositions = new ArrayList<CRLinePosition>();
		// Get the pre-analysed lines
		List<CRLine> lines = regionOfInterest.getLines();
		
		// for all lines in the test file, will repeat on each region line
		// Loop through our positions first, then through our lines, since
		// our position may have a width constraint
		for (CRLinePosition rulePosition : tester.getLinePositions()) {
			//a width bound of 999 means the bound is not set
			// Work out whether we need a width constraint (999 marks an unset width)
			int checkWidth = -1;
			// Mode 2 checks both width bounds, 1 only the minimum, 0 only the maximum, and -1
			// none.
			if (rulePosition.getWidthMin()!=999 && rulePosition.getWidthMax()!=999){
				checkWidth = 2;
			} else if (rulePosition.getWidthMin()!=999 && rulePosition.getWidthMax()==999){
				checkWidth = 1;
			} else if (rulePosition.getWidthMin()==999 && rulePosition.getWidthMax()!=999){
				checkWidth = 0;
			}
				
				
			// Left and right bounds are inclusive and the intensity bound is strict. A position is
			// added once for every line that fits it, so two lines in one position add it twice,
			// which changes the size check below.
			for (CRLine line : lines) {
				//check if the position of the line is at the position of the rule
				//and then check what the width condition of the rule is.
				// Does the line fit in this position?
				// if the test line is in interval
				// if intensity is greater than min intensity
				if (line.getPosition() >= rulePosition.getLeft()
						&& line.getPosition() <= rulePosition.getRight()
						&& line.getIntensity() > rulePosition.getIntensityMin()) {
					// a width limit of 999 is unset
					if (checkWidth == 2) {
						// We have width min/max
						if (line.getWidth() >= rulePosition.getWidthMin() && line.getWidth() <= rulePosition.getWidthMax()) {
							foundPositions.add(rulePosition);
						}
					} else if (checkWidth == 1) {
						// We have width min only
						if (line.getWidth() >= rulePosition.getWidthMin()) {
							foundPositions.add(rulePosition);	
						}
					} else if (checkWidth == 0) {
						// We have width max only
						if (line.getWidth() <= rulePosition.getWidthMax()) {
							foundPositions.add(rulePosition);							
						}
					} else {
						// we have no width constraint
						foundPositions.add(rulePosition);
					} 
				}
			}
		}

		//determine if any of rules map the found lines
		// check for each individual rule
		// Have we any rules that match what we found?
		for (CRRule rule : tester.getRules()) {
			// A rule without positions of its own is given the tester's full position list before
			// matching.
			if(rule.getLinePositions().isEmpty()){
				//if rule has no positions assigned then use tester positions
				// Ensure we use the positions from the test if the rule doesn't have any
				rule.setLinePositions(tester.getLinePositions());
			}
			// see if size of rule line positions is identical to the size of lines
			// evaluated for the region
			// Loop through the rule's line positions and check against what we found
			boolean match = false;
			// A rule matches only when the found list has exactly its size and holds each of its
			// positions. E.g. rule {C, T1} matches found {C, T1} but not {C, T1, T2} or {C, C}.
			if (rule.getLinePositions().size() == foundPositions.size()) {
				match = true;
				for (CRLinePosition rulePosition : rule.getLinePositions()) {
					if (!foundPositions.contains(rulePosition)) {
						match = false;
						break;
					}
				}
			}
			// on a strict equality check on for rule and for matches, this determined the rule was matched
			// We have a match!
			if (match) {
				// The first matching rule in list order wins; later rules are not tried.
				item.setMatch(rule.getValue()); 
				item.setMatchLocalizations(rule.getI18n());
				
				return;
			}

		}
		//nothing found
		// no rule matched, the result is invalid
		// No match found
		if (item.getScanType() < 4 || item.getScanType() >= 8){
			// Scan types 4 to 7 are kept; every other value becomes 8.
			item.setScanType(8);
		}
		// Stored lower-cased, while rule values are stored as given.
		item.setMatch(CRConstants.MATCH_INVALID_EN.toLowerCase()); 
		item.setMatchLocalizations(CRConstants.MATCH_INVALID_I18N);
		
		return;
	}
	
	/**
	 * Returns the ratio of the most intense C line to the most intense valid T line with four
	 * decimals, e.g. T 30 over C 120 gives "0.2500". A missing line counts as 0, so with no C line
	 * the text is "Infinity" or "NaN". String.format uses the default locale, so the decimal
	 * separator can be a comma.
	 */
	public static String getTCRatioForTaskItem(CRTaskItem item, CRTester tester, boolean showTC) {
		//classify each line of item
		CRRegionOfInterest regionOfInterest = item.getRegionsOfInterest().get(0);
		List<CRLinePosition> foundPositions = new ArrayList<CRLinePosition>();
		List<CRLine> foundLines = regionOfInterest.getLines();
		int lines = foundLines.size();
		boolean cLineFound = false;
		boolean oppositeCLineFound = false;
		CRLinePosition cLine = new CRLinePosition();
        List<CRLinePosition> tLinePositions = new ArrayList<CRLinePosition>();
		for (CRLinePosition foundPos : tester.getLinePositions()){
			// Positions named exactly "C" are the control, and if there are several the last wins.
			// Names containing "ignore" are left out, and every other position is a T position.
			if (foundPos.getName().equals("C")){
				cLine = foundPos;
			} else {
				if (foundPos.getName().indexOf("ignore") == -1){
					tLinePositions.add(foundPos);
				}
			}
		}
    	//check C Line
		int cLineMin = cLine.getLeft();
		int cLineMax = cLine.getRight();
		// Mirror of the C range about 100, e.g. C at 80..90 gives 10..20.
		int cOppositeMin = 100 - cLineMax;
		int cOppositeMax = 100 - cLineMin;
		
		CRLine foundCLine = new CRLine();

		for (int i=0; i<lines; i++){
			int pos = foundLines.get(i).getPosition();
			float tmpIntensity = (float)foundLines.get(i).getIntensity();
			if (pos >= cLineMin && pos <= cLineMax) {
				//Compare the intensities. The bigger one is taken as the C line
				if (cLineFound){
                    // Strict comparison keeps the earlier line on equal intensity.
                    if (foundLines.get(i).getIntensity() > foundCLine.getIntensity()){
                        foundCLine = foundLines.get(i);
                    }
				} else {
					cLineFound = true;
                    foundCLine = foundLines.get(i);
				}		
			} else if (pos >= cOppositeMin && pos <= cOppositeMax && tmpIntensity > cLine.getIntensityMin()){
				//Opposite C Line Found, this wont be taken in the consideration
				oppositeCLineFound = true;
			}
		}

		//get T lines
		int tLines = tLinePositions.size();
		boolean tLineFound = false;
		CRLine foundTLine = new CRLine();
		// All T positions compete for one result: the single most intense valid line over every T
		// position, not one per position.
		for (int d=0; d<tLines; d++){
			
			int tTmpPosMin = tLinePositions.get(d).getLeft();
			int tTmpPosMax = tLinePositions.get(d).getRight();
			float tTmpIntensityMin = tLinePositions.get(d).getIntensityMin();
			int tOppositeMin = 100 - tTmpPosMax;
			int tOppositeMax = 100 - tTmpPosMin;
			
			int tTmpWidthMin = tLinePositions.get(d).getWidthMin();
			int tTmpWidthMax = tLinePositions.get(d).getWidthMax();
			
			//-1 no width check, 0 max only, 1 min only, 2 both (999 means the bound is not set)
			int checkWidth = -1;
			if (tTmpWidthMin!=999 && tTmpWidthMax!=999){
				checkWidth = 2;
			} else if (tTmpWidthMin!=999 && tTmpWidthMax==999){
				checkWidth = 1;
			} else if (tTmpWidthMin==999 && tTmpWidthMax!=999){
				checkWidth = 0;
            }
            
            
			
			for (int e=0; e<lines; e++){
				
				int epos = foundLines.get(e).getPosition();
				float eIntensity = (float)foundLines.get(e).getIntensity();
				int width = foundLines.get(e).getWidth();
				boolean validLine = false;
				
								
				// Position bounds are inclusive and the intensity bound is strict, as in
				// analyseTaskItem.
				if (epos >= tTmpPosMin && epos <= tTmpPosMax && eIntensity > tTmpIntensityMin){	
					if (checkWidth == 2) {
						if (width >= tTmpWidthMin && width <= tTmpWidthMax) {
							validLine = true;
						}
					} else if (checkWidth == 1) {
						if (width >= tTmpWidthMin) {
							validLine = true;
						}
					} else if (checkWidth == 0) {
						if (width <= tTmpWidthMax) {
							validLine = true;
						}
					} else {
						validLine = true;
					} 

					if (validLine) {				
						if (tLineFound){
                            if (foundLines.get(e).getIntensity() > foundTLine.getIntensity()){
                                foundTLine = foundLines.get(e);
                            }
						} else {
							tLineFound = true;
                            foundTLine = foundLines.get(e);
                        }	
					}
				}
			}
		}
	
		String resultString = "";
		if (cLineFound && tLineFound){
			float cPos = (float) foundCLine.getIntensity();
			float tPos = (float) foundTLine.getIntensity();
	
			float cPosL = (float) foundCLine.getCiel();
			float tPosL = (float) foundTLine.getCiel();
			float percent = tPos / cPos * 100;
			float result = tPos / cPos;
			
			float percentL = tPosL / cPosL * 100;

			if (useTC2 >= 0){
				result = (float) tPosL / cPosL;
			}
			String percentString = String.format("%.4f", result);
			
			resultString += percentString;
		} else {
			if (cLineFound && tLineFound == false){
				float cPos = (float) foundCLine.getIntensity();
				float tPos = 0;
	
				float cPosL = (float)foundCLine.getCiel();
				float tPosL = 0;
				float percent = tPos / cPos * 100;
				float result = tPos / cPos;
				
				float percentL = tPosL / cPosL * 100;
				
				if (useTC2 >= 0){
					result = (float) tPosL / cPosL;
				}
				String percentString = String.format("%.4f", result);
				
				resultString += percentString;
			} else if (cLineFound == false && tLineFound == true) {
				float cPos = 0;
				float tPos = (float) foundTLine.getIntensity();
	
				float cPosL = 0;
				float tPosL = foundTLine.getCiel();
	
				float percent = tPos / cPos * 100;
				float result = tPos / cPos;
				
				float percentL = tPosL / cPosL * 100;
				
				if (useTC2 >= 0){
					result = (float) tPosL / cPosL;
				}
				String percentString = String.format("%.4f", result);
				
				resultString += percentString;
			} else {
	
				float cPos = 0;
	
				float tPos = 0;
	
				float cPosL = 0;
	
				float tPosL = 0;
	
				float percent = tPos / cPos * 100;
				float result = tPos / cPos;
				
				float percentL = tPosL / cPosL * 100;
				
				if (useTC2 >= 0){
					result = (float) tPosL / cPosL;
				}
				String percentString = String.format("%.4f", result);
				
				resultString += percentString;
			}
		}

		return resultString;
	}
	
	
	/**
	 * Uses the same C and T selection as getTCRatioForTaskItem, then maps the ratio to a rule
	 * label through getWeeks. That call also stores the percentage in testItem, and the numeric
	 * result when computeNumeric is set.
	 */
	public static String analyzeQuantitative(CRTaskItem testItem, CRTester testFile, boolean showTCRatio,
			boolean testNumeric, boolean computeNumeric, String numericUnit) {
		// get the region of interest
		CRRegionOfInterest regionOfInterest = testItem.getRegionsOfInterest().get(0);
		List<CRLinePosition> matching = new ArrayList<CRLinePosition>();
		List<CRLine> regionLines = regionOfInterest.getLines();

		int linesCount = regionLines.size();

		CRLinePosition crc = new CRLinePosition();
		List<CRLinePosition> crt = new ArrayList<CRLinePosition>();
		for (CRLinePosition position : testFile.getLinePositions()) {
			if (position.getName().equals("C")) crc = position;
			else {
				if (position.getName().indexOf("ignore") == -1) crt.add(position);
			}
		}
		float testIntensity = 0;
		int testWidth;
		int minc = crc.getLeft();
		int maxc = crc.getRight();
		int minct = 100 - maxc;
		int maxct = 100 - minc;
		CRLine controlLine = new CRLine();
		boolean controlDone = false;
		for (int i = 0; i < linesCount; i++) {
			int currentPosition = regionLines.get(i).getPosition();
			testIntensity = (float) regionLines.get(i).getIntensity();
			// if the line is in the control interval
			if (currentPosition >= minc && currentPosition <= maxc) {
				if (controlDone) {
					if (regionLines.get(i).getIntensity() > controlLine.getIntensity()) {
						controlLine = regionLines.get(i);
					}
				} else {
					controlDone = true;
					controlLine = regionLines.get(i);
				}
			} else if (currentPosition >= minct && currentPosition <= maxct) {
				// lines in the mirrored control interval are not counted
				crc.getIntensityMin();
			}
		}
		int tts = crt.size();
		boolean testDone = false;
		CRLine smallestLine = new CRLine();
		// smallestLine ends up as the most intense valid T line across all T positions.
		for (int i = 0; i < tts; i++) {
			int minTT = crt.get(i).getLeft();
			int maxTT = crt.get(i).getRight();
			float ttIntesityMin = crt.get(i).getIntensityMin();
			int minW = crt.get(i).getWidthMin();
			int maxW = crt.get(i).getWidthMax();
			int mode = -1;
			if (minW != 999 && maxW != 999) mode = 2;
			if (minW != 999 && maxW == 999) mode = 1;
			if (minW == 999 && maxW != 999) mode = 0;
			for (int a = 0; a < linesCount; a++) {
				int currentPosition = regionLines.get(a).getPosition();
				testIntensity = (float) regionLines.get(a).getIntensity();
				testWidth = regionLines.get(a).getWidth();
				boolean addLine = false;
				if (currentPosition >= minTT && currentPosition <= maxTT) {
					if (testIntensity > ttIntesityMin) {
						if (mode == 2) {
							if (testWidth >= minW && testWidth <= maxW) {
								addLine = true;
							}
						} else if (mode == 1) {
							if (testWidth >= minW) {
								addLine = true;
							}
						} else if (mode == 0) {
							if (testWidth <= maxW) {
								addLine = true;
							}
						} else addLine = true;
						if (addLine) {
							if (testDone) {
								if (regionLines.get(a).getIntensity() > smallestLine.getIntensity()) {
									smallestLine = regionLines.get(a);
								}
							} else {
								smallestLine = regionLines.get(a);
								testDone = true;
							}
						}
					}
				}
			}
		}
		String results = "";
		if (controlDone && testDone) {
			float v1 = (float) controlLine.getIntensity();
			float v2 = (float) smallestLine.getIntensity();
			double ciel1 = controlLine.getCiel();
			double ciel2 = smallestLine.getCiel();
			float consensus;
			// consensus is the ratio that selects the rule. consensusPercent is always
			// intensity-based and consensusPercent2 always getCiel-based.
			if (useTC2 >= 0) {
				consensus = (float)(ciel2) / (float)(ciel1);
			} else {
				consensus = (float)(v2) / (float)(v1);
			}
			float consensusPercent = (float)(v2) / (float)(v1) * 100f;
			float consensusPercent2 = 100f * ((float)(ciel2) / (float)(ciel1));
			results += getWeeks(consensus, testFile, consensusPercent, consensusPercent2, showTCRatio, testNumeric,
					computeNumeric, numericUnit, testItem);
		} else if (controlDone && !testDone) {
			float v1 = (float) controlLine.getIntensity();
			float v2 = 0;
			double ciel1 = controlLine.getCiel();
			double ciel2 = 0;
			float consensus;
			if (useTC2 >= 0) {
				consensus = (float)(ciel2) / (float)(ciel1);
			} else {
				// A T value of 0 gives ratio 0, so a rule whose range starts at 0 supplies the
				// label.
				consensus = (float)(v2) / (float)(v1);
			}
			float consensusPercent = (float)(v2) / (float)(v1) * 100f;
			float consensusPercent2 = (float)(ciel2) / (float)(ciel1) * 100f;
			results += getWeeks(consensus, testFile, consensusPercent, consensusPercent2, showTCRatio, testNumeric,
					computeNumeric, numericUnit, testItem);
		} else if (!controlDone && testDone) {
			float v1 = 0;
			float v2 = (float) smallestLine.getIntensity();
			double ciel1 = 0;
			double ciel2 = smallestLine.getCiel();
			float consensus;
			if (useTC2 >= 0) {
				consensus = (float)(ciel2) / (float)(ciel1);
			} else {
				// The divisor is 0 here: the ratio is Infinity, or NaN if T is also 0, and neither
				// falls in a finite rule range.
				consensus = (float)(v2) / (float)(v1);
			}
			float consensusPercent = (float)(v2) / (float)(v1) * 100f;
			float consensusPercent2 = (float)(ciel2) / (float)(ciel1) * 100f;
			results += getWeeks(consensus, testFile, consensusPercent, consensusPercent2, showTCRatio, testNumeric,
					computeNumeric, numericUnit, testItem);
		} else {
			// NaN fails every range comparison, so no rule matches and the fallback in getWeeks
			// runs.
			results += getWeeks(Float.NaN, testFile, Float.NaN, Float.NaN, showTCRatio, testNumeric,
					computeNumeric, numericUnit, testItem);
		}
		return results;
	}

	/**
	 * Uses the same selection as the six-argument overload, but labels through the five-argument
	 * getWeeks, which leaves the item untouched and computes no numeric result.
	 */
	public static String analyzeQuantitative(CRTaskItem taskItem, CRTester tester, boolean showTC) {


		// Get the lines we found from the first region of interest

		CRRegionOfInterest region = taskItem.getRegionsOfInterest().get(0);

		List<CRLine> cLinesOppositeSide = new ArrayList<CRLine>();
		float ratio;
		String result = "";

		// Get the pre-analysed lines

		List<CRLine> lines = region.getLines();

		int lineNumber = lines.size();

		boolean cLineFound = false;
		boolean oppositeCLineFound = false;

		CRLinePosition cLine = new CRLinePosition();
		List<CRLinePosition> tLinePositions = new ArrayList<CRLinePosition>();

		for (CRLinePosition position : tester.getLinePositions()) {

			// Separate the C line position from the T line positions
			if (position.getName().equals("C")) {
				cLine = position;
			}
			else if (position.getName().indexOf("ignore") == -1) {
				tLinePositions.add(position);
			}

		}

		//set values for C line
		int cLineMin = cLine.getLeft();
		int cLineMax = cLine.getRight();

		int cOppositeMin = 100 - cLineMax;
		int cOppositeMax = 100 - cLineMin;

		CRLine foundCLine = new CRLine();
		for (int i = 0; i < lineNumber; i++) {

			int pos = lines.get(i).getPosition();
			float tmpIntensity = (float) lines.get(i).getIntensity();

			if (pos >= cLineMin && pos <= cLineMax) {
				// Keep the most intense line in the C range
				if (cLineFound) {
					if (lines.get(i).getIntensity() > foundCLine.getIntensity()) {
						foundCLine = lines.get(i);
					}
				} else {
					cLineFound = true;
					foundCLine = lines.get(i);
				}
			} else if (pos >= cOppositeMin && pos <= cOppositeMax) {
				if (tmpIntensity > cLine.getIntensityMin()) {
					oppositeCLineFound = true;
				}
			}
		}

		int tLines = tLinePositions.size();

		boolean tLineFound = false;

		CRLine foundTLine = new CRLine();


		for (int d = 0; d < tLines; d++) {

			int tTmpPosMin = tLinePositions.get(d).getLeft();
			int tTmpPosMax = tLinePositions.get(d).getRight();
			float tTmpIntensityMin = tLinePositions.get(d).getIntensityMin();
			int tOppositeMin = 100 - tTmpPosMax;
			int tOppositeMax = 100 - tTmpPosMin;

			// Work out whether we need a width constraint
			int tTmpWidthMin = tLinePositions.get(d).getWidthMin();
			int tTmpWidthMax = tLinePositions.get(d).getWidthMax();

			int lineWidthCheck = -1;

			if (tTmpWidthMin != 999 && tTmpWidthMax != 999)
				lineWidthCheck = 2;
			else if (tTmpWidthMin != 999 && tTmpWidthMax == 999)
				lineWidthCheck = 1;
			else if (tTmpWidthMin == 999 && tTmpWidthMax != 999)
				lineWidthCheck = 0;

			for (int e = 0; e < lineNumber; e++) {
				int epos = lines.get(e).getPosition();
				float eIntensity = (float) lines.get(e).getIntensity();
				int width = lines.get(e).getWidth();

				boolean validLine = false;

				if (epos >= tTmpPosMin && epos <= tTmpPosMax) {
					if (eIntensity > tTmpIntensityMin) {

						// First, check if we have width values
						if (lineWidthCheck == 2) {

							// We have width min/max

							if (width >= tTmpWidthMin && width <= tTmpWidthMax) {
								validLine = true;
							}

						} else if (lineWidthCheck == 1) {

							// We have width min only

							if (width >= tTmpWidthMin) {
								validLine = true;
							}

						} else if (lineWidthCheck == 0) {

							// We have width max only

							if (width <= tTmpWidthMax) {
								validLine = true;
							}

						} else {

							// we have no width constraint
							validLine = true;
						}

						if (validLine == true) {
							// Keep the most intense valid T line
							if (tLineFound) {
								if (lines.get(e).getIntensity() > foundTLine.getIntensity()) {
									foundTLine = lines.get(e);
								}
							} else {
								tLineFound = true;
								foundTLine = lines.get(e);
							}
						}
					}
				}
			}
		}


		float cPos, tPos, cPosL, tPosL, percent, percentL;
		if (cLineFound == true && tLineFound == true) {

			cPos = (float) foundCLine.getIntensity();
			tPos = (float) foundTLine.getIntensity();
			cPosL = foundCLine.getCiel();
			tPosL = foundTLine.getCiel();
			// E.g. T 30 and C 120 give ratio 0.25 and percent 25.
			percent = ((float) tPos / (float) cPos) * 100;
			ratio = ((float) tPos / (float) cPos);

			percentL = ((float) tPosL / (float) cPosL) * 100;
			if (useTC2 >= 0) {
				ratio = ((float) tPosL / (float) cPosL);
			}
			result = getWeeks(ratio, tester, percent, percentL, showTC);

			return result;
		} else if (cLineFound == true && tLineFound == false) {

			cPos = (float) foundCLine.getIntensity();
			tPos = (float) 0;
			cPosL = foundCLine.getCiel();
			tPosL = 0;
			percent = tPos / cPos * 100;
			ratio = tPos / cPos;

			percentL = tPosL / cPosL * 100;
			if (useTC2 >= 0) {
				ratio = ((float) tPosL / (float) cPosL);
			}
			result = getWeeks(ratio, tester, percent, percentL, showTC);

			return result;

		} else if (cLineFound == false && tLineFound == true) {

			cPos = 0;
			tPos = (float) foundTLine.getIntensity();
			cPosL = 0;
			tPosL = foundTLine.getCiel();
			// The divisor is 0 here: the ratio is Infinity, or NaN if T is 0, and getWeeks then
			// finds no rule.
			percent = tPos / cPos * 100;
			ratio = tPos / cPos;

			percentL = tPosL / cPosL * 100;
			if (useTC2 >= 0) {
				ratio = ((float) tPosL / (float) cPosL);
			}
			result = getWeeks(ratio, tester, percent, percentL, showTC);

			return result;

		} else {

			cPos = 0;
			tPos = 0;
			cPosL = 0;
			tPosL = 0;
			percent = tPos / cPos * 100;
			ratio = tPos / cPos;

			percentL = tPosL / cPosL * 100;
			if (useTC2 >= 0) {
				ratio = ((float) tPosL / (float) cPosL);
			}
			result = getWeeks(ratio, tester, percent, percentL, showTC);

			return result;
		}
	}

	//method that returns weeks for T/C ratio detected
	public static String getWeeks(float consensus, int number) {
		// Fixed bands with inclusive lower bounds, e.g. 0.05 falls in 0.0336..0.1202. A negative
		// or NaN ratio matches no band and returns the empty string.
		String ret = "";
		if (consensus >= 0.0 && consensus < 0.02) {
			ret += "Negative";
		} else if (consensus >= 0.02 && consensus < 0.0336) {
			ret += "Pregnancy week 2-3";
		} else if (consensus >= 0.0336 && consensus < 0.1202) {
			ret += "Pregnancy week 3-4";
		} else if (consensus >= 0.1202 && consensus < 0.9032) {
			ret += "Pregnancy week 4-5";
		} else if (consensus >= 0.9032) {
			ret += "Pregnancy week 5-6";
		}
		return ret;
	}

	//method that returns the matching T/C ratio rule name for the detected T/C ratio
	public static String getWeeks(float tc, CRTester tester, float percent, float percentL, boolean showTC, boolean showNumeric, boolean calcNumeric, String resultUnit, CRTaskItem item) {
		// The first rule with min <= tc < max gives the label. Bounds of rules passed over are
		// collected for the fallback below. A null rule appends "Invalid rule", which makes the
		// result non-empty and so skips the fallback.
		String result = "";
		float numericValue = 0;
		List<Float> noExtTCRatios = new ArrayList<Float>();
		for (TCRatioRule tcRatioRule : tester.getTCRatioRules()){
			if (tcRatioRule != null) {
				if ( (tc >= tcRatioRule.getMin()) && (tc < tcRatioRule.getMax()) ){
					result += tcRatioRule.getName();
					if (calcNumeric){
						try {
							// Linear interpolation into the rule's numeric range. E.g. rule
							// 0.1..0.5 mapped to 10..50 with tc 0.3 gives 10 + 40 × (0.2 / 0.4) =
							// 30.
							float prop = (float)(tcRatioRule.getNumericMax() - tcRatioRule.getNumericMin());
							float subPro = (float)(tc - tcRatioRule.getMin());
							float totalPro = (float)(tcRatioRule.getMax() - tcRatioRule.getMin());
							float divided = subPro / totalPro;
							numericValue = (float)(tcRatioRule.getNumericMin() + prop * divided);
						} catch (Exception e) {
							//this will leave numericValue = 0
						}
					}
					break;
				} else {
					noExtTCRatios.add((float)tcRatioRule.getMin());
					noExtTCRatios.add((float)tcRatioRule.getMax());
				}
			} else {
				result += "Invalid rule";
			}
		}	
		// Reached only with no match and no null rule, so the label stays empty. Collections.max
		// and min throw NoSuchElementException if the tester has no rules.
		if (result.length() == 0) {
			//TC value is outside extremes of rules
			Float maxTCRatio = Collections.max(noExtTCRatios);
			Float minTCRatio = Collections.min(noExtTCRatios);
			float selectedTCRatio = 0;
			// A tc below all bounds clamps to the lowest and one above all to the highest. A tc in
			// a gap between rules, a tc exactly equal to the highest max, or NaN leaves 0. The
			// numeric value then comes from the first rule with that bound as min (numericMin) or
			// max (numericMax), and otherwise stays 0.
			if (tc < minTCRatio) {
				selectedTCRatio = minTCRatio;
			} else if (tc > maxTCRatio){
				selectedTCRatio = maxTCRatio;
			}
			
			for (TCRatioRule tcRatioRule : tester.getTCRatioRules()){
				if (tcRatioRule != null) {
					if ( (selectedTCRatio == (float)tcRatioRule.getMin()) ){
						numericValue = (float) tcRatioRule.getNumericMin();
						break;
					} else if  (selectedTCRatio == (float)tcRatioRule.getMax()) { 
						numericValue = (float) tcRatioRule.getNumericMax();
						break;
					}
				} else {
					result += "Invalid rule";
				}
			}	
			
		}

		
		// A whole percent is used once the rounded text has two or more characters, otherwise one
		// decimal: 25.3 gives "25" and 4.26 gives "4.3". The item's T/C ratio is set on every
		// call.
		String intStr = String.format("%.0f", percent);
		String percentString = "";
		if (intStr.length() > 1) {
			percentString = intStr;
		} else {
			percentString = String.format("%.1f", percent);
		}
		item.setTCRatio(percentString + "%");
		
		if (calcNumeric) {
			// Three decimals plus the unit, e.g. 30 with unit "u" gives "30.000 u".
			String numIntStr = String.format("%.3f", numericValue);
			item.setNumericResult(numIntStr + " " + resultUnit);
		}

		if (showTC) {
			String percentLString = String.format("%.2f", percentL);
			if (useTC2 >= 0){
				result += " (T/C ratios " + percentString + "% " + percentLString +"%)";
			} else {
				if (showNumeric && calcNumeric) {
					result += " (T/C ratio " + percentString + "%, " + item.getNumericResult() + ")";
				} else {
					result += " (T/C ratio " + percentString + "%)";
				}
			}
		}
		
		return result;
	}

	/**
	 * Labels only: the first rule with min <= ratio < max wins. There is no fallback for values
	 * outside all rules, so the label may be empty. Percentages here use two decimals, unlike the
	 * nine-argument form.
	 */
	public static String getWeeks(float ratio, CRTester tester, float percent, float percentL, boolean showTC) {
		String result = "";

		for(TCRatioRule tcRatioRule : tester.getTCRatioRules()){
			// A null rule appends "Invalid rule" and the search goes on, so a later match is
			// appended after it.
			if (tcRatioRule == null){result += "Invalid rule";}
			else {
				if (ratio >= tcRatioRule.getMin() && ratio < tcRatioRule.getMax()) {
					result += tcRatioRule.getName();
					break;
				}
			}
		}

		if(showTC == true){
			String percentString = String.format("%.2f", percent);
			String percentLString = String.format("%.2f", percentL);
			if(useTC2 >= 0){
				result += " (T/C ratios " + percentString + "% " + percentLString + "%)";
			}
			else{
				result += " (T/C ratio " + percentString + "%)";
			}

		}

		return result;
	}
}
