/*
 * Shows one FAQ question with its answer and lets the user rate that answer. The question arrives
 * in the intent. loadData posts a request keyed by its faq id, and the list callback attaches the
 * first returned answer, saves it through AnswerDao and shows a one-item list. submitScore sends
 * the rating unless the stored answer already has a score. A successful reply updates the shown
 * answer on the UI thread.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.faq.adapter.FaqAdapter;
import com.obdera.chinalawedu.phone.faq.dao.AnswerDao;
import com.obdera.chinalawedu.phone.faq.dao.FaqDao;
import com.obdera.chinalawedu.phone.faq.entity.Answer;
import com.obdera.chinalawedu.phone.faq.entity.FaqRequest;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.chinalawedu.phone.faq.parser.FaqListParser;
import com.obdera.chinalawedu.phone.faq.parser.ScoreParser;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.ui.ToastUtil;
import com.obdera.lib.util.DateUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaqAnswerActivity extends BaseUiActivity {

	Context context;
	private ModelApplication app;
	private FaqDao faqDao;
	private ListView listView;
	private List questions = new ArrayList();
	private Question question;
	private int pingjiaType;
	private int selectedPosition;
	private int boardId;
	
	private FaqAdapter faqAdapter;
	private int score;
	
	
	/**
	 * Reads the score field, so submitScore sets it before calling this.
	 */
	private Map buildScoreParams(Question faqQuestion){
		Map map = new HashMap();
		String time = DateUtil.format(new Date());
		map.put("time",time);
		// pkey is a hash of the same time string sent as "time" plus a constant.
		map.put("pkey",HashUtil.hash(time+"PKEY_SECRET"));
		map.put("uid", app.getUid());
		map.put("faqID",String.valueOf(faqQuestion.getFaqId()));
		map.put("boardID", String.valueOf(faqQuestion.getBoardId()));
		map.put("score", String.valueOf(score));
		return map;
	}
	
	public void submitScore(Question faqQuestion,int position,int score){
		selectedPosition = position;
		// Kept in a field because buildScoreParams and onScoreSaved both read it.
		this.score = score;
		Map paramsMap = buildScoreParams(faqQuestion);
		FaqRequest request = new FaqRequest();
		request.params = paramsMap;
		request.url = concatPath("http://portal.example", "/newApi/faq/phone/saveScore.shtm");
		request.parser = new ScoreParser();
		AnswerDao answerDao = new AnswerDao(this);
		// The lookup uses the activity's own question id, not the faqQuestion argument.
		Answer answer = answerDao.query(question.getFaqId());
		// An answer already scored above zero is not sent again, and the request built above is
		// discarded.
		if( answer.getScore()>0 )
			return;
		submitRequest(request, scoreCallback);
	}
	
	private ResultCallback scoreCallback = new ResultCallback(){

		@Override
		public void afterParse(Object result) {
			Map resultMap = (Map)result;
			String status = (String)resultMap.get(ScoreParser.STATUS);
			final String msg = (String)resultMap.get(ScoreParser.MESSAGE);
			// Only status "1" counts as success. Any other status is ignored without a message.
			if("1".equals(status)){
					// The adapter and toast work is posted to the UI thread, since the callback
					// gives no thread guarantee.
					runOnUiThread( new Runnable(){

					@Override
					public void run() {
						onScoreSaved(msg);
					}
				});
			}
			
		}
	};
	
	final void onScoreSaved(String msg){
		ToastUtil.showMessage(context, msg);
		// Index 0 is the single question added by showQuestions.
		Question faqQuestion = (Question)questions.get(0);
		faqQuestion.getAnswer().setScore(score);
		faqAdapter.notifyDataSetChanged();
		
	}
	
	private ResultCallback listCallback = new ResultCallback(){

		@Override
		public void afterParse(Object result) {
			List data = (List)result;
			showQuestions(data);
		}
		
	};
	
	private void showQuestions(List data){
		// With an empty result the question is shown with no answer attached and nothing is saved.
		if(data.size() > 0){
			question.setAnswer((Answer)data.get(0));
			AnswerDao dao = new AnswerDao(context);
			dao.save((Answer)data.get(0));
		}
		questions.add(question);
		// A new adapter is built on each call, using the rating mode read from the intent.
		faqAdapter = new FaqAdapter(context,questions,pingjiaType);
		listView.setAdapter(faqAdapter);
	}
	
	@Override
	protected void initFromIntent() {
		question = (Question) getIntent().getSerializableExtra("question");
		// The rating mode defaults to 1 when the "pingjia" extra is absent.
		pingjiaType = getIntent().getIntExtra("pingjia", 1);
		context = this;
		app = (ModelApplication)getApplicationContext();
		faqDao = new FaqDao(context);
		// Throws NumberFormatException if the board id text is not numeric.
		boardId = Integer.parseInt(question.getBoardIdText());
	}

	@Override
	protected void bindViews() {
		historyButton.setVisibility(View.GONE);
		listView = (ListView)findViewById(R.id.lv_faq_list);
		backButton.setText("返回");
		backButton.setPadding(15, 0, 0, 0);
		backButton.setBackgroundResource(R.drawable.back);
		titleView.setText("答疑板");
	}


	private Map buildListParams(){
		Map map = new HashMap();
		String time = DateUtil.format(new Date());
		StringBuilder builder = new StringBuilder();
		// Builds a one-entry JSON object mapping the faq id to an empty string, e.g. id 42 gives
		// {"42":""}.
		builder.append("{").append("\"").append(question.getFaqId()).append("\"").append(":")
		.append("\"\"").append("}");
		// The one-argument URLEncoder.encode uses the platform default charset.
		String faqStr = URLEncoder.encode(builder.toString());
		map.put("faqStr",faqStr);
		map.put("time",time);
		map.put("pkey",HashUtil.hash(time+"PKEY_SECRET"));
		map.put("uid", app.getUid());
		return map;
	}	
	
	@Override
	protected void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FaqAnswerActivity.this.finish();
			}
		});
	}


	@Override
	protected void loadData() {
		Map map = buildListParams();
		FaqRequest request = new FaqRequest();
		request.params = map;
		request.parser = new FaqListParser();
		request.url = concatPath("http://portal.example", "/newApi/faq/phone/getUpdFaqList.shtm");
		submitRequest(request, listCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so any view lookup the base class does
		// during onCreate sees this layout.
		setContentView(R.layout.answer_list_view);
		super.onCreate(savedInstanceState);;
	}


}
