/*
 * Tests the model classes directly, with no activity. A tester is parsed from TESTER, task items
 * are built from hand-made lines, and the analyser's match, ratio and numeric result are checked.
 * Further tests check JSON output, parcel round trips, the NV21 crop and a released detector.
 */
package com.ralladex.idahealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tester model read from its JSON, the analysis of a scanned item against it, the task JSON and parcels,
 * and the crop and detector that the scan screen runs on each frame.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest
{
	// a tester of the shape the scan screen gets
	private static final String TESTER = ("{'testerkey':'hcg-cassette','_id':'5a1b2c','algorithm':19,"
			+ "'i18n':{'en':'hCG test','fi':'hCG-testi'},"
			+ "'linePositions':[{'name':'C','left':15,'right':30,'intensityMin':5},"
			+ "{'name':'T','left':60,'right':75,'intensityMin':5,'widthMin':2,'widthMax':null}],"
			+ "'rules':[{'_id':'positive','match':['C','T'],'i18n':{'en':'Positive'}},"
			+ "{'_id':'negative','match':['C'],'i18n':{'en':'Negative'}}],"
			+ "'tcRatioRules':[{'min':0,'max':0.1,'name':'Low','numericMin':0,'numericMax':5},"
			+ "{'min':0.1,'max':0.5,'name':'Medium','numericMin':5,'numericMax':25},"
			+ "{'min':0.5,'name':'High','numericMin':25,'numericMax':100}],"
			+ "'useTorch':false,'algorithmOptions':{'useTCRatio':true,'roicols':280}}").replace('\'', '"');

	/**
	 * Parses a new tester each time it is called, so a test that changes one cannot affect
	 * another.
	 */
	private static CRTester tester() throws Exception
	{
		return CRTester.testerFromJsonV2(new JSONObject(TESTER));
	}

	private static CRLine line(int position, double intensity, int width)
	{
		CRLine line = new CRLine();
		line.setPosition(position);
		line.setIntensity(intensity);
		line.setWidth(width);
		return line;
	}

	// as NewScanImageTabActivity.createTaskItem: the detected lines in one region of interest
	private static CRTaskItem item(CRLine... lines)
	{
		// All lines go into a single region, which is how these tests pass lines to the analyser.
		CRTaskItem item = new CRTaskItem();
		item.setMeasured(new Date());
		CRRegionOfInterest region = new CRRegionOfInterest();
		for (CRLine line : lines)
			region.addLine(line);
		item.addRegionOfInterest(region);
		return item;
	}

	@Test
	public void testerFromJsonV2ReadsPositionsRulesOptionsAndTCRatioRules() throws Exception
	{
		CRTester tester = tester();
		assertEquals("hcg-cassette", tester.getTesterId());
		assertEquals(19, tester.getAlgorithm());
		assertEquals("hCG-testi", tester.getName("fi"));
		CRLinePosition c = tester.getLinePositions().get(0), t = tester.getLinePositions().get(1);
		// C gives no width bounds, so both read as 999.
		assertEquals(Arrays.asList(15, 30, 999, 999), Arrays.asList(c.getLeft(), c.getRight(), c.getWidthMin(), c.getWidthMax()));
		assertEquals(5f, c.getIntensityMin(), 0);
		// a null widthMax means unset (999)
		assertEquals(Arrays.asList(60, 75, 2, 999), Arrays.asList(t.getLeft(), t.getRight(), t.getWidthMin(), t.getWidthMax()));
		CRRule positive = tester.getRules().get(0), negative = tester.getRules().get(1);
		assertEquals("positive", positive.getValue());
		assertEquals("Positive", positive.getI18n().get("en"));
		assertEquals(Arrays.asList(c, t), positive.getLinePositions());
		assertEquals(Arrays.asList(c), negative.getLinePositions());
		assertEquals("true", tester.getValueForAlgorithmOption(tester.getAlgorithmOptions(), "useTCRatio"));
		assertEquals("280", tester.getValueForAlgorithmOption(tester.getAlgorithmOptions(), "roicols"));
		TCRatioRule medium = tester.getTCRatioRules().get(1), high = tester.getTCRatioRules().get(2);
		assertEquals("Medium", medium.getName());
		assertEquals(Arrays.asList(0.1, 0.5, 5.0, 25.0), Arrays.asList(medium.getMin(), medium.getMax(), medium.getNumericMin(), medium.getNumericMax()));
		// a missing max means no upper bound (9999)
		assertEquals(9999, high.getMax(), 0);
	}

	@Test
	public void testerFromJsonV2IsNullWithoutARequiredKeyOrWithNoRules() throws Exception
	{
		// A tester without algorithmOptions, or with an empty rules array, is rejected as null and
		// not as a partial tester.
		JSONObject noOptions = new JSONObject(TESTER);
		noOptions.remove("algorithmOptions");
		assertNull(CRTester.testerFromJsonV2(noOptions));
		assertNull(CRTester.testerFromJsonV2(new JSONObject(TESTER).put("rules", new JSONArray())));
	}

	@Test
	public void analyseTaskItemGivesTheValueOfTheMatchingRule() throws Exception
	{
		// The line at 20 falls inside C's 15..30 and the line at 65 inside T's 60..75. Both
		// intensities are above intensityMin 5, and width 3 lies within T's bounds of 2 to 999, so
		// the rule matching C and T applies.
		CRTaskItem cAndT = item(line(20, 50, 3), line(65, 10, 3));
		ColorMetricAnalyser.analyseTaskItem(cAndT, tester());
		assertEquals("positive", cAndT.getMatch());
		assertEquals("Positive", cAndT.getMatchLocalizations().get("en"));
		CRTaskItem cOnly = item(line(20, 50, 3));
		ColorMetricAnalyser.analyseTaskItem(cOnly, tester());
		assertEquals("negative", cOnly.getMatch());
		assertEquals("Negative", cOnly.getMatchLocalizations().get("en"));
	}

	@Test
	public void analyseTaskItemGivesInvalidWhenNoRuleMatches() throws Exception
	{
		// a T line without a C line: no rule has T alone
		CRTaskItem tOnly = item(line(65, 10, 3));
		ColorMetricAnalyser.analyseTaskItem(tOnly, tester());
		assertEquals("invalid", tOnly.getMatch());
		assertEquals(CRConstants.MATCH_INVALID_I18N, tOnly.getMatchLocalizations());
	}

	@Test
	public void aTestLineWithoutControlLineGivesAnInfiniteRatio() throws Exception
	{
		// With no C line, the ratio comes back as the string "Infinity".
		assertEquals("Infinity", ColorMetricAnalyser.getTCRatioForTaskItem(item(line(65, 10, 3)), tester(), false));
		// beyond the highest rule: its numeric maximum
		CRTaskItem tOnly = item(line(65, 10, 3));
		ColorMetricAnalyser.analyzeQuantitative(tOnly, tester(), false, true, true, "mg/L");
		// The numeric result is formatted with three decimals and the unit.
		assertEquals("100.000 mg/L", tOnly.getNumericResult());
	}

	@Test
	public void analyzeQuantitativeGivesTheRatioTheRuleNameAndTheInterpolatedValue() throws Exception
	{
		// T/C = 10/50 = 0.2 lies in "Medium" [0.1, 0.5): 5 + (25 - 5) * (0.2 - 0.1) / (0.5 - 0.1) = 10
		CRTaskItem item = item(line(20, 50, 3), line(65, 10, 3));
		// The ratio of 0.2 is shown as a percentage, and the same values are stored on the item.
		assertEquals("Medium (T/C ratio 20%, 10.000 mg/L)",
				ColorMetricAnalyser.analyzeQuantitative(item, tester(), true, true, true, "mg/L"));
		assertEquals("20%", item.getTCRatio());
		assertEquals("10.000 mg/L", item.getNumericResult());
	}

	@Test
	public void toJSONV2CarriesTheTesterAndItsRules() throws Exception
	{
		// CRPatient is made only from a Parcel (the scan screen's "patient" extra)
		Parcel parcel = Parcel.obtain();
		// The values are written in the order that CRPatient.CREATOR reads them: a long, four
		// strings, a long and four more strings. The position is then reset to 0 so that reading
		// starts at the first value.
		parcel.writeLong(3);
		for (String s : new String[] {"p-17", "Ada", "Lovelace", "Female"})
			parcel.writeString(s);
		parcel.writeLong(0);
		for (String s : new String[] {"", "60", "165", "org-1"})
			parcel.writeString(s);
		parcel.setDataPosition(0);
		CRTask task = new CRTask();
		task.setTester(tester());
		task.setPatient(CRPatient.CREATOR.createFromParcel(parcel));
		parcel.recycle();

		JSONObject json = new JSONObject(task.toJSONV2());
		JSONObject tester = json.getJSONObject("tester");
		// The tester's "_id" from its JSON comes out under the key "id".
		assertEquals("5a1b2c", tester.getString("id"));
		assertEquals("hcg-cassette", tester.getString("testerkey"));
		assertEquals("T", tester.getJSONArray("linePositions").getJSONObject(1).getString("name"));
		// only the viewfinder/ROI options are passed on
		assertEquals("{\"roicols\":\"280\"}", tester.getJSONObject("algorithmOptions").toString());
		JSONObject positive = tester.getJSONArray("rules").getJSONObject(0);
		assertEquals("positive", positive.getString("_id"));
		assertEquals("[\"C\",\"T\"]", positive.getJSONArray("match").toString());
		assertEquals("Positive", positive.getJSONObject("i18n").getString("en"));
		assertEquals("negative", tester.getJSONArray("rules").getJSONObject(1).getString("_id"));
		// the patient block is built but attached only in the IDA_CLIENT_PATIENTS variant
		assertFalse(json.has("patient"));
		// The tester's own toJSONV2 keeps all its localized names.
		assertEquals("hCG-testi", new JSONObject(tester().toJSONV2()).getJSONObject("i18n").getString("fi"));
	}

	/**
	 * Writes the object into a parcel and rewinds it before the creator reads, so the copy is
	 * built only from what writeToParcel wrote.
	 */
	private static Parcelable copy(Parcelable entity, Parcelable.Creator creator)
	{
		Parcel parcel = Parcel.obtain();
		entity.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Parcelable copy = (Parcelable) creator.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	@Test
	public void aTaskItemThroughAParcelKeepsItsTaskAndItsRegionsTheirItem() throws Exception
	{
		CRTaskItem item = new CRTaskItem();
		item.setId(5);
		item.setTask(9);
		item.setLocalImageURL("/sdcard/scan.jpg");
		item.setMatch("positive");
		item.setMeasured(new Date());
		item.addRegionOfInterest(new CRRegionOfInterest());
		CRTaskItem copy = (CRTaskItem) copy(item, CRTaskItem.CREATOR);
		// The copy still counts as valid, and its region reports the item id 5.
		assertTrue(copy.isValid());
		assertEquals(5, copy.getRegionsOfInterest().get(0).getItem());
		// The original's region, parcelled on its own, also gives 5, so the item id is kept in the
		// region's own parcel.
		assertEquals(5, ((CRRegionOfInterest) copy(item.getRegionsOfInterest().get(0), CRRegionOfInterest.CREATOR)).getItem());
	}

	@Test
	public void theCropTakesTheColoursOfItsRegion() throws Exception
	{
		// an 8x4 NV21 frame whose bytes count up; the region is its lower right quarter
		byte[] frame = new byte[8 * 4 * 3 / 2];
		for (int i = 0; i < frame.length; i++)
			frame[i] = (byte) i;
		byte[] crop = ImageManipulationUtils.cropYUVImage(frame, 8, 4, new Rect(4, 2, 8, 4));
		// luma rows 2 and 3 from x 4, then the second chroma row from x 4, each V,U pair as U,V
		assertEquals(Arrays.toString(new byte[] { 20, 21, 22, 23, 28, 29, 30, 31, 45, 44, 47, 46 }), Arrays.toString(crop));
	}

	@Test
	public void aReleasedDetectorAnswersAsOneNeverMade() throws Exception
	{
		// After release, the detector reports -1 objects and no object. A second release must not
		// throw.
		RDRAreaAndLineDetector detector = new RDRAreaAndLineDetector(280, 160);
		detector.release();
		assertEquals(-1, detector.getNumberOfObjects());
		assertNull(detector.getObject(0));
		detector.release();
	}
}
