package com.ralladex.idahealth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Analyses the lines detected on a test scan against the line positions and rules of a {@link CRTester} and stores
 * the results in the scanned {@link CRTaskItem}.
 */
public class ColorMetricAnalyser {

	private static int useTC2 = -1;

	/**
	 * Matches the lines of the first region of interest of the test item against the rules of the test file. The
	 * value of the first matching rule is stored in the {@link CRTaskItem}; if no rule matches, the item is marked
	 * invalid.
	 * 
	 * @param testItem
	 *            A CRTaskItem object. Must contain a {@link CRRegionOfInterest} list with at least one entry
	 * @param testFile
	 *            A CRTester object which contains the rules to be applied
	 */
	public static void analyseTaskItem(CRTaskItem testItem, CRTester testFile) {
		if (testFile.getRules().size() == 0) return;
		// get the region of interest
		CRRegionOfInterest regionOfInterest = testItem.getRegionsOfInterest().get(0);
		// the list containing all matched lines
		List<CRLinePosition> matching = new ArrayList<CRLinePosition>();
		List<CRLine> regionLines = regionOfInterest.getLines();
		// for all lines in the test file, will repeat on each region line
		for (CRLinePosition l : testFile.getLinePositions()) {
			int mode = -1;
			if (l.getWidthMin() != 999 && l.getWidthMax() != 999) mode = 2;
			else if (l.getWidthMin() != 999 && l.getWidthMax() == 999) mode = 1;
			else if (l.getWidthMin() == 999 && l.getWidthMax() != 999) mode = 0;
			else mode = -1;
			for (CRLine rl : regionLines) {
				// if the test line is in interval
				if (rl.getPosition() >= l.getLeft() && rl.getPosition() <= l.getRight()) {
					// if intensity is greater than min intensity
					if (rl.getIntensity() > l.getIntensityMin()) {
						// a width limit of 999 is unset
						if (mode == 2) {
							if (rl.getWidth() >= l.getWidthMin() && rl.getWidth() <= l.getWidthMax()) {
								matching.add(l);
							}
						} else if (mode == 1) {
							if (rl.getWidth() >= l.getWidthMin()) {
								matching.add(l);
							}
						} else if (mode == 0) {
							if (rl.getWidth() <= l.getWidthMax()) {
								matching.add(l);
							}
						} else {
							matching.add(l);
						}
					}
				}
			}
		}
		// check for each individual rule
		for (CRRule rule : testFile.getRules()) {
			if (rule.getLinePositions().isEmpty()) {
				rule.setLinePositions(testFile.getLinePositions());
			}
			// see if size of rule line positions is identical to the size of lines
			// evaluated for the region
			boolean ok = false;
			if (rule.getLinePositions().size() == matching.size()) {
				ok = true;
				for (CRLinePosition rp : rule.getLinePositions()) {
					if (!matching.contains(rp)) {
						ok = false;
						break;
					}
				}
			}
			// on a strict equality check on for rule and for matches, this determined the rule was matched
			if (ok) {
				testItem.setMatch(rule.getValue());
				testItem.setMatchLocalizations(rule.getI18n());
				return;
			}
		}
		// no rule matched, the result is invalid
		if (testItem.getScanType() < 4 && testItem.getScanType() >= 8) {
			testItem.setScanType(8);
		}
		testItem.setMatch("Invalid".toLowerCase());
		testItem.setMatchLocalizations(CRConstants.MATCH_INVALID_I18N);
	}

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
				consensus = (float)(v2) / (float)(v1);
			}
			float consensusPercent = (float)(v2) / (float)(v1) * 100f;
			float consensusPercent2 = (float)(ciel2) / (float)(ciel1) * 100f;
			results += getWeeks(consensus, testFile, consensusPercent, consensusPercent2, showTCRatio, testNumeric,
					computeNumeric, numericUnit, testItem);
		} else if (!controlDone && !testDone) {
			float v1 = 0;
			float v2 = (float) smallestLine.getIntensity();
			double ciel1 = 0;
			double ciel2 = smallestLine.getCiel();
			float consensus;
			if (useTC2 >= 0) {
				consensus = (float)(ciel2) / (float)(ciel1);
			} else {
				consensus = (float)(v2) / (float)(v1);
			}
			float consensusPercent = (float)(v2) / (float)(v1) * 100f;
			float consensusPercent2 = (float)(ciel2) / (float)(ciel1) * 100f;
			results += getWeeks(consensus, testFile, consensusPercent, consensusPercent2, showTCRatio, testNumeric,
					computeNumeric, numericUnit, testItem);
		} else {
			results += getWeeks(Float.NaN, testFile, Float.NaN, Float.NaN, showTCRatio, testNumeric,
					computeNumeric, numericUnit, testItem);
		}
		return results;
	}

	public static String getTCRatioForTaskItem(CRTaskItem testItem, CRTester testFile, boolean useRation) {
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
			if (useTC2 >= 0) {
				consensus = (float)(ciel2) / (float)(ciel1);
			} else {
				consensus = (float)(v2) / (float)(v1);
			}
			results += String.format("%.4f", consensus);

		} else if (controlDone && !testDone) {
			float v1 = (float) controlLine.getIntensity();
			float v2 = 0;
			double ciel1 = controlLine.getCiel();
			double ciel2 = 0;
			float consensus;
			if (useTC2 >= 0) {
				consensus = (float)(ciel2) / (float)(ciel1);
			} else {
				consensus = (float)(v2) / (float)(v1);
			}
			results += String.format("%.4f", consensus);
		} else if (!controlDone && !testDone) {
			float v1 = 0;
			float v2 = (float) smallestLine.getIntensity();
			double ciel1 = 0;
			double ciel2 = smallestLine.getCiel();
			float consensus;
			if (useTC2 >= 0) {
				consensus = (float)(ciel2) / (float)(ciel1);
			} else {
				consensus = (float)(v2) / (float)(v1);
			}
			results += String.format("%.4f", consensus);
		} else {
			float consensus = Float.NaN;
			results += String.format("%.4f", consensus);
		}
		return results;
	}

	public static String getWeeks(float consensus, int number) {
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

	public static String getWeeks(float consensus, CRTester testFile, float consensusPercent, float consensusPercent2,
			boolean showTCRatio, boolean testNumeric, boolean computeNumeric, String numericUnit, CRTaskItem testItem) {
		float numericValue = 0f;
		List<Float> minmax = new ArrayList<Float>();
		String ret = "";
		for (TCRatioRule rule : testFile.getTCRatioRules()) {
			if (rule != null) {
				if (consensus >= rule.getMin() && consensus < rule.getMax()) {
					ret += rule.getName();
					if (computeNumeric) {
						try {
							numericValue = (float) ((float) (rule.getNumericMax() - rule.getNumericMin())
									* ((float) (consensus - rule.getMin()) / (float) (rule.getMax() - rule.getMin()))
									+ rule.getNumericMin());
						} catch (Exception ex) {
							numericValue = 0.0f;
						}
					}
					break;
				}
				minmax.add((float) (rule.getMin()));
				minmax.add((float) (rule.getMax()));
			} else {
				ret += "Invalid rule";
			}
		}
		if (ret.length() == 0) {
			Float maxF = (Float) Collections.max(minmax);
			Float minF = (Float) Collections.min(minmax);
			float ratio = 0f;
			if (consensus < minF) {
				ratio = (float) minF;
			} else if (consensus > maxF) {
				ratio = (float) maxF;
			}
			for (TCRatioRule rule : testFile.getTCRatioRules()) {
				if (rule != null) {
					if (ratio == (float) rule.getMin()) {
						numericValue = (float) rule.getNumericMin();
						break;
					} else if (ratio == (float) rule.getMax()) {
						numericValue = (float) rule.getNumericMax();
						break;
					}
				} else {
					ret += "Invalid rule";
				}
			}
		}

		String tcString = String.format("%.0f", consensusPercent);
		if (tcString.length() <= 1) tcString = String.format("%.1f", consensusPercent);
		testItem.setTCRatio(tcString + "%");
		if (computeNumeric) {
			String numericString = String.format("%.3f", numericValue);
			testItem.setNumericResult(numericString + " " + numericUnit);
		}

		if (showTCRatio) {
			String t2cFormated = String.format("%.2f", consensusPercent2);
			if (useTC2 >= 0) {
				ret += " (T/C ratios " + tcString + "% " + t2cFormated + "%)";
			}else if (testNumeric && computeNumeric) {
				ret += " (T/C ratio " + tcString + "%, " + testItem.getNumericResult() + ")";
			} else {
				ret += " (T/C ratio " + tcString + "%)";
			}
		}

		return ret;
	}
}
