/*
 * Shows water and electricity usage as two scrollable line charts, each switchable between its
 * _mouth and _year period. onCreate draws seeded sample data first, then checks both _mouth
 * buttons, which fires onCheckedChanged. onCheckedChanged sends request codes 94 to 97, and
 * LogicEleWater.SubMessagedispatch fetches that data on its own thread. The reply comes back to
 * MainMessagedispatch under the same code, or as 1001 on failure. MainMessagedispatch turns it
 * into points and axis labels, and generateData renders them into the matching chart. The handlers
 * and logicEleWater must exist before any button is checked, because the check handler reads
 * logicEleWater's tag.
 */
package com.valravia.intelligent.waterandele;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.intelligent.HandleInterface.IMainMessage;
import com.valravia.intelligent.Lib_Handle.CMainHandler;
import com.valravia.intelligent.Lib_Handle.CSubHandler;
import com.valravia.intelligent.Lib_Handle.CTagID;
import com.valravia.intelligent.Lib_Handle.DF;
import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.BaseActivity;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.Ele;
import com.valravia.intelligent.model.EleDay;
import com.valravia.intelligent.model.Water;
import com.valravia.intelligent.model.WaterDay;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 水电能耗表
 */
@Deprecated
public class ActivityEleWater extends BaseActivity implements CompoundButton.OnCheckedChangeListener, IMainMessage {

	/**
	 * Two pairs of period toggles. Checking one recolours its pair and requests that chart's data.
	 * Calls that uncheck a button send nothing.
	 */
	private RadioButton btn_water_mouth;
	private RadioButton btn_water_year;
	private RadioButton btn_ele_mouth;
	private RadioButton btn_ele_year;

	private TextView tv_curwater;
	private TextView tv_curele;
	/**
	 * Filled only by electricity replies, from getEleDv and getEleDa. A water reply leaves these
	 * unchanged.
	 */
	private TextView tv_dv;
	private TextView tv_da;

	/**
	 * generateData draws into chart_water when index is 1 and into chart_ele for any other index.
	 */
	private LineChartView chart_water;
	private LineChartView chart_ele;

	//mHandler和mSubhandler
	private CMainHandler m_MainHandler;
	/**
	 * Taken from logicEleWater, so it runs on that object's HandlerThread. onDestroy quits its
	 * looper.
	 */
	private CSubHandler m_SubHandler;
	/**
	 * Supplies this screen's tag. logicEleWater receives it as tag_Id and attaches it to every
	 * reply.
	 */
	private CTagID m_TagID;
	private LogicEleWater logicEleWater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_ele);
		setTitleBackground(R.color.white);
		setTitleText(R.string.water_ele);
		onBack();
		// Sample data is drawn before the first request, so the charts are not empty while
		// waiting. initData runs last because its setChecked calls trigger requests that need the
		// objects built in initHandler.
		initView();
		initHandler();
		dafultData();
		initData();
	}

	private void initView() {
		btn_water_mouth = (RadioButton) findViewById(R.id.btn_water_mouth);
		btn_water_year = (RadioButton) findViewById(R.id.btn_water_year);
		btn_ele_mouth = (RadioButton) findViewById(R.id.btn_ele_mouth);
		btn_ele_year = (RadioButton) findViewById(R.id.btn_ele_year);
		tv_curwater = (TextView) findViewById(R.id.tv_curwater);
		tv_curele = (TextView) findViewById(R.id.tv_curele);
		tv_dv = (TextView) findViewById(R.id.tv_dv);
		tv_da = (TextView) findViewById(R.id.tv_da);

		// Listeners are attached here, but nothing is checked until initData. So no request goes
		// out before initHandler has run.
		btn_water_mouth.setOnCheckedChangeListener(this);
		btn_water_year.setOnCheckedChangeListener(this);
		btn_ele_mouth.setOnCheckedChangeListener(this);
		btn_ele_year.setOnCheckedChangeListener(this);

		chart_water = (LineChartView) findViewById(R.id.chart_water);
		// Both charts zoom and scroll only horizontally, up to four times magnification. This lets
		// the user scroll past the seven points first shown.
		chart_water.setInteractive(true);
		chart_water.setZoomType(ZoomType.HORIZONTAL);
		chart_water.setMaxZoom((float) 4);// 最大放大比例
		chart_water.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		chart_water.setVisibility(View.VISIBLE);

		chart_ele = (LineChartView) findViewById(R.id.chart_ele);
		chart_ele.setInteractive(true);
		chart_ele.setZoomType(ZoomType.HORIZONTAL);
		chart_ele.setMaxZoom((float) 4);// 最大放大比例
		chart_ele.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		chart_ele.setVisibility(View.VISIBLE);
	}

	/**
	 * Registers this screen with the main handler so MainMessagedispatch receives replies. Creates
	 * the worker with this screen's tag, then passes both handlers to DF.
	 */
	private void initHandler() {
		m_TagID = new CTagID();
		m_MainHandler = new CMainHandler();
		m_MainHandler.AddMainMessage(this);
		logicEleWater = new LogicEleWater(GetTag());
		m_SubHandler = logicEleWater.getM_SubHandler();
		DF.setM_MainHandler(m_MainHandler);
		DF.setM_SubHandler(m_SubHandler);
	}

	/**
	 * Ends the screen's sub thread and stops replies from reaching the closed screen.
	 */
	@Override
	protected void onDestroy() {
		m_SubHandler.getLooper().quit();
		m_MainHandler.MessageList.remove(this);
		super.onDestroy();
	}

	private void initData() {
		btn_water_mouth.setChecked(true);
		btn_ele_mouth.setChecked(true);
	}

	/**
	 * Handles the reply codes that LogicEleWater sends: 1001 for failure, and 94 to 97 with a
	 * Water or Ele object. Codes 94 and 96 redraw the water chart; 95 and 97 redraw the
	 * electricity chart.
	 */
	@Override
	public void MainMessagedispatch(int what, int arg1, Object massage) {
		Ele ele;
		int length ;
		List<PointValue> mPointValues = null;
		List<AxisValue> mAxisValues = null;

		// Starts at 0, so the chart's top is at least 3 even if every value is negative or no
		// points arrive.
		float max = 0.0f;
		switch (what) {
			// The message here is the server's getMsg text. Both charts fall back to the sample
			// data, not only the chart that failed.
			case 1001:
				// 请求失败：提示错误信息并显示默认数据
				// A request that got no reply carries no message.
				Toast.makeText(this, massage == null ? getString(R.string.server_connection_failure) : massage.toString(), Toast.LENGTH_SHORT).show();
				dafultData();
				break;
			case 94:// 水量月数据
			case 96:// 水量年数据
				Water water = (Water) massage;
				tv_curwater.setText(water.getWaterCur() + "");
				mPointValues = new ArrayList<PointValue>();
				mAxisValues = new ArrayList<AxisValue>();
				// A null or empty day list yields empty point and axis lists, so the chart is
				// drawn with no points.
				length = water.getWaterDays() == null ? 0 : water.getWaterDays().size();
				if (water.getWaterDays() != null && length != 0) {
					for (int i = 0; i < length; i++) {
						if (water.getWaterDays().get(i).getWaterValue() > max)
							max = water.getWaterDays().get(i).getWaterValue();
						mPointValues.add(new PointValue(i, water.getWaterDays().get(i).getWaterValue()));
						AxisValue axisValue = new AxisValue(i);
						String time = water.getWaterDays().get(i).getWaterTime();
						// The 94 code labels each point with the time string minus its first five
						// characters; 96 drops only the first two. For example, a 10-character
						// time becomes a 5-character label for 94 and an 8-character label for 96.
						if (what == 94)
							axisValue.setLabel(time.substring(5));
						else
							axisValue.setLabel(time.substring(2));
						mAxisValues.add(axisValue);
					}
				}
				// The top is the largest value plus 3. For values 5, 12 and 8, max is 12 and the
				// top is 15.
				generateData(mPointValues, mAxisValues, 1, max + 3);
				break;
			case 95:// 电量月数据
			case 97:// 电量年数据
				ele = (Ele) massage;
				tv_curele.setText(ele.getEleCur() + "");
				tv_da.setText(ele.getEleDa()+"");
				tv_dv.setText(ele.getEleDv()+"");

				mPointValues = new ArrayList<PointValue>();
				mAxisValues = new ArrayList<AxisValue>();
				// Same steps as the water case, using the Ele day list. The 95 code cuts five
				// characters from each label and 97 cuts two.
				length = ele.getEleDays() == null ? 0 : ele.getEleDays().size();
				if (ele.getEleDays() != null && length != 0) {
					for (int i = 0; i < length; i++) {
						if (ele.getEleDays().get(i).getEleValue() > max)
							max = ele.getEleDays().get(i).getEleValue();
						mPointValues.add(new PointValue(i, ele.getEleDays().get(i).getEleValue()));
						AxisValue axisValue = new AxisValue(i);
						String time = ele.getEleDays().get(i).getEleTime();
						if (what == 95)
							axisValue.setLabel(time.substring(5));
						else
							axisValue.setLabel(time.substring(2));
						mAxisValues.add(axisValue);
					}
				}
				// Index 2 sends this to chart_ele.
				generateData(mPointValues, mAxisValues, 2, max + 3);
				break;
			default:
				break;
		}
	}

	/**
	 * Seed 100 makes every call produce the same twelve values, each from 0 to 99. Top 103 keeps 3
	 * units of headroom above the largest possible value. Both charts share the same two lists.
	 */
	private void dafultData() {
		List<PointValue> pointValues = new ArrayList<PointValue>();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		Random random = new Random();
		random.setSeed(100);
		for (int i = 0; i < 12; i++) {
			pointValues.add(new PointValue(i, random.nextInt(100)));
			AxisValue axisValue = new AxisValue(i);
			axisValue.setLabel(i + "");
			axisValues.add(axisValue);
		}

		generateData(pointValues, axisValues, 1, 103);
		generateData(pointValues, axisValues, 2, 103);
	}

	/**
	 * Builds one filled curved line, colours it by index and sets its axes. The y range is 0 to
	 * rightAxis, and the current window covers the last seven x positions.
	 */
	private void generateData(List<PointValue> pointValues, List<AxisValue> axisValues, int index, float rightAxis) {
		List<Line> lines = new ArrayList<Line>();
		Line line = new Line(pointValues);
		if (index == 1)
			line.setColor(getResources().getColor(R.color.waterele_2));
		else
			line.setColor(getResources().getColor(R.color.waterele_1));
		line.setStrokeWidth(1);
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(true);
		line.setFilled(true);
		line.setHasLabels(true);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(true);
		line.setPointRadius(1);
		lines.add(line);
		LineChartData data = new LineChartData(lines);

		Axis axisX = new Axis();
		Axis axisY = new Axis().setHasLines(true);
		axisX.setValues(axisValues);
		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);
		data.setValueLabelBackgroundEnabled(false);
		data.setBaseValue(Float.NEGATIVE_INFINITY); // 填充折线区间
		if (index == 1) {
			data.setValueLabelsTextColor(getResources().getColor(R.color.waterele_2));
			chart_water.setLineChartData(data);
			// Starts from the chart's computed maximum viewport and overrides only bottom and top.
			Viewport v = new Viewport(chart_water.getMaximumViewport());
			v.bottom = 0;
			v.top = rightAxis;
			chart_water.setMaximumViewport(v);
			// The same v is reused for the visible window, so it keeps the 0 to rightAxis height.
			// With 12 points, left is 5 and right is 12. With 3 points, left is -4. With none, the
			// window runs from -7 to 0.
			v.left = axisValues.size() - 7;
			v.right = axisValues.size();
			chart_water.setCurrentViewport(v);
		} else {
			data.setValueLabelsTextColor(getResources().getColor(R.color.waterele_1));
			chart_ele.setLineChartData(data);
			Viewport v = new Viewport(chart_ele.getMaximumViewport());
			v.bottom = 0;
			v.top = rightAxis;
			chart_ele.setMaximumViewport(v);
			v.left = axisValues.size() - 7;
			v.right = axisValues.size();
			chart_ele.setCurrentViewport(v);
		}
	}

	@Override
	public int GetTag() {
		// Works only after initHandler has created m_TagID.
		return m_TagID.GetTag();
	}

	/**
	 * Only the checked button acts. It turns its own text white and its partner's black, then
	 * sends its request code. Each request carries the current user's id, logicEleWater's tag and
	 * the last mainframe code.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.btn_ele_mouth:
				if (isChecked) {
					btn_ele_mouth.setTextColor(Color.WHITE);
					btn_ele_year.setTextColor(Color.BLACK);

					// 获取电量月数据
					DF.SendSubMessage(95, SharedUserManager.getUser().getId(), logicEleWater.GetTag(), ConnMfManager.getLastMainframeCode());
				}
				break;
			case R.id.btn_ele_year:
				if (isChecked) {
					btn_ele_mouth.setTextColor(Color.BLACK);
					btn_ele_year.setTextColor(Color.WHITE);

					// 获取电量年数据
					DF.SendSubMessage(97, SharedUserManager.getUser().getId(), logicEleWater.GetTag(), ConnMfManager.getLastMainframeCode());
				}
				break;
			case R.id.btn_water_mouth:
				if (isChecked) {
					btn_water_mouth.setTextColor(Color.WHITE);
					btn_water_year.setTextColor(Color.BLACK);

					// 获取水量月数据
					DF.SendSubMessage(94, SharedUserManager.getUser().getId(), logicEleWater.GetTag(), ConnMfManager.getLastMainframeCode());
				}
				break;
			case R.id.btn_water_year:
				if (isChecked) {
					btn_water_mouth.setTextColor(Color.BLACK);
					btn_water_year.setTextColor(Color.WHITE);

					// 获取水量年数据
					DF.SendSubMessage(96, SharedUserManager.getUser().getId(), logicEleWater.GetTag(), ConnMfManager.getLastMainframeCode());
				}
				break;
			default:
				break;
		}
	}

}
