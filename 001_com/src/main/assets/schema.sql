-- Tables of the app database, run by com.obdera.frame.db.DatabaseHelper when the database is
-- created and each time it is opened. One "CREATE TABLE IF NOT EXISTS ...;" per table; lines
-- starting with -- are comments. Append new tables at the end.

-- course downloads, one row per video: _id = video id, cwareID = courseware number,
-- isdownload 0 downloading / 1 done, path = save folder of the video
-- (course.dao.CourseDownloadDao, CourseQuery; the player updates size/downloadsize)
CREATE TABLE IF NOT EXISTS download (_id TEXT NOT NULL, cwareID TEXT NOT NULL, mediatype INTEGER DEFAULT 0, uid TEXT, isdownload INTEGER DEFAULT 0, path TEXT, size INTEGER DEFAULT 0, downloadsize INTEGER DEFAULT 0, PRIMARY KEY (_id, cwareID));
-- download state of a course (subject) for a user: status 1 = downloadable (course.dao.CourseDownloadDao)
CREATE TABLE IF NOT EXISTS course_status (subjectID TEXT NOT NULL, uid TEXT NOT NULL, status INTEGER DEFAULT 0, PRIMARY KEY (subjectID, uid));
-- coursewares a user listened to, with the last video; the newest updatetime is the "recent course"
-- of the home tab (course.dao.CourseQuery.getRecentCourse); updatetime "yyyy-MM-dd HH:mm:ss"
CREATE TABLE IF NOT EXISTS course_history (uid TEXT NOT NULL, cwareID TEXT NOT NULL, cwID TEXT, cwareName TEXT, cwareUrl TEXT, courseID TEXT, courseName TEXT, subjectID TEXT, videoID TEXT, updatetime TEXT, PRIMARY KEY (uid, cwareID));
-- subjects a user chose; the newest updatetime is the last subject (course.dao.SubjectDao.getLastSubject)
CREATE TABLE IF NOT EXISTS subject_history (uid TEXT NOT NULL, subjectID TEXT NOT NULL, boardID TEXT, subjectName TEXT, updatetime TEXT, PRIMARY KEY (uid, subjectID));
-- shopping cart (shopping.cart.CartManager): uid '' is the cart of a user who is not logged in
CREATE TABLE IF NOT EXISTS shop_cart (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT NOT NULL, course_id TEXT NOT NULL, course_name TEXT, price REAL, UNIQUE (uid, course_id));
-- login records kept on the device, to log in again at start (app.service.UserService)
CREATE TABLE IF NOT EXISTS login_info (uid TEXT NOT NULL, deviceID TEXT NOT NULL, userName TEXT, password TEXT, PRIMARY KEY (uid, deviceID));
-- chapter package of a subject for a user (app.service.ChapterService)
CREATE TABLE IF NOT EXISTS chapter_package (subjectID TEXT NOT NULL, uid TEXT NOT NULL, chapterPackageID TEXT, PRIMARY KEY (subjectID, uid));
-- player (A): user actions in the player, uploaded later (com.obdera.analytics.ActionLogger)
CREATE TABLE IF NOT EXISTS analytics_action (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, cwareID TEXT, videoID TEXT, actionType TEXT, playTime TEXT, seekTime TEXT, extra TEXT, volume TEXT, brightness TEXT, playType TEXT, actionTime INTEGER);
-- player (A): last position (ms) of each video a user watched (player.record.StudyRecordDao)
CREATE TABLE IF NOT EXISTS study_record (uid TEXT NOT NULL, cwareID TEXT NOT NULL, videoID TEXT NOT NULL, subjectID TEXT, position INTEGER DEFAULT 0, updateTime INTEGER, PRIMARY KEY (uid, cwareID, videoID));
-- player (A): favourite videos (course.dao.FavoriteDao)
CREATE TABLE IF NOT EXISTS video_favorite (uid TEXT NOT NULL, cwareID TEXT NOT NULL, videoID TEXT NOT NULL, videoName TEXT, createTime INTEGER, PRIMARY KEY (uid, cwareID, videoID));
-- player (A): notes taken in the player at a position in ms (player.NoteView)
CREATE TABLE IF NOT EXISTS player_note (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, cwareID TEXT, videoID TEXT, position INTEGER, content TEXT, createTime INTEGER);
-- courses a user bought, one row per course with its subject (app.service.DownloadServiceUtil;
-- shopping.ui.OrderActivity clears a user's rows after an order)
CREATE TABLE IF NOT EXISTS user_course (uid TEXT NOT NULL, courseID TEXT NOT NULL, subjectID TEXT, courseName TEXT, PRIMARY KEY (uid, courseID));
-- subject dictionary synced from the server (app.sequence.SequenceRequest); userBound 1 = videos
-- of the subject are played and downloaded with the user id (DownloadServiceUtil.isSubjectEnabled)
CREATE TABLE IF NOT EXISTS subject_dict (subjectID TEXT PRIMARY KEY, subjectName TEXT, courseEduID TEXT, sequence INTEGER DEFAULT 0, userBound INTEGER DEFAULT 0);
-- last update time (ms) of each synced dictionary (app.sequence.SequenceRequest)
CREATE TABLE IF NOT EXISTS sequence_update (type TEXT PRIMARY KEY, updatetime INTEGER);
-- exam (B): papers a user finished, kept until uploaded by app.service.QuestionSyncer (synced 0 = not yet);
-- answers = JSON of the user's answers, finishTime "yyyy-MM-dd HH:mm:ss", useTime in seconds
CREATE TABLE IF NOT EXISTS exam_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT NOT NULL, centerID TEXT, paperViewID TEXT, answers TEXT, score TEXT, useTime INTEGER DEFAULT 0, finishTime TEXT, synced INTEGER DEFAULT 0);
-- tabs (E): push message history (jpush.JPushHistoryContentProvider); frame.jpush.ui.JPushHistoryDbHelper
-- keeps it in its own database file jpush_history.db. date in ms, state 0 unread / 1 read,
-- package = the app the message belongs to
CREATE TABLE IF NOT EXISTS jpush_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, uid TEXT, title TEXT, message TEXT, date INTEGER, action TEXT, data TEXT, state INTEGER DEFAULT 0, package TEXT);
-- exam (J): papers of a centre cached per user, their parts (sections), questions, the user's answers and favourites
CREATE TABLE IF NOT EXISTS exam_paper (uid TEXT NOT NULL, centerID TEXT NOT NULL, paperID INTEGER NOT NULL, paperName TEXT, paperViewID TEXT, questionCount INTEGER DEFAULT 0, subjectID TEXT, courseID TEXT, courseName TEXT, seq INTEGER DEFAULT 0, PRIMARY KEY (uid, centerID, paperID));
CREATE TABLE IF NOT EXISTS exam_part (centerID TEXT, paperViewID TEXT NOT NULL, partID TEXT NOT NULL, partName TEXT, PRIMARY KEY (paperViewID, partID));
CREATE TABLE IF NOT EXISTS exam_question (questionID TEXT PRIMARY KEY, paperViewID TEXT, partID TEXT, seq INTEGER DEFAULT 0, quesType INTEGER, typeName TEXT, content TEXT, options TEXT, answer TEXT, analysis TEXT, score REAL DEFAULT 0);
CREATE TABLE IF NOT EXISTS exam_answer (uid TEXT NOT NULL, paperID INTEGER NOT NULL, questionID TEXT NOT NULL, userAnswer TEXT, isRight INTEGER DEFAULT 0, PRIMARY KEY (uid, paperID, questionID));
CREATE TABLE IF NOT EXISTS exam_favorite (uid TEXT NOT NULL, questionID TEXT NOT NULL, siteCourseID TEXT, subjectID TEXT, paperViewID TEXT, PRIMARY KEY (uid, questionID));
-- courses: chapters and videos of a course ware as the server gave them last, in order (seq)
-- (course.dao.CourseQuery.getVideos / saveVideos)
CREATE TABLE IF NOT EXISTS course_video (cwareID TEXT NOT NULL, videoID TEXT NOT NULL, cwID TEXT, videoName TEXT, partID TEXT, partName TEXT, freeFlag TEXT, mediaType INTEGER DEFAULT 0, videoUrl TEXT, audioUrl TEXT, seq INTEGER DEFAULT 0, PRIMARY KEY (cwareID, videoID));
-- courses: newest course wares of a course, kept for offline use (push.dao.NewCourseStore)
CREATE TABLE IF NOT EXISTS new_course (courseID TEXT NOT NULL, cwareID TEXT NOT NULL, cwID TEXT, cwareName TEXT, cwareUrl TEXT, updateTime TEXT, PRIMARY KEY (courseID, cwareID));
CREATE TABLE IF NOT EXISTS exam_center (uid TEXT NOT NULL, subjectID TEXT, centerID TEXT NOT NULL, centerName TEXT, courseID TEXT, siteCourseID TEXT, PRIMARY KEY (uid, centerID));
-- shop: catalogue of tutorings and their topics as the server gave them last, in order (seq)
-- (app.db.CourseDao; shopping.db.ShoppingDbHelper clears it after an order as table "course")
CREATE TABLE IF NOT EXISTS shop_course (topicID TEXT PRIMARY KEY, topicName TEXT, tutorID TEXT, tutorName TEXT, seq INTEGER DEFAULT 0);
-- courses: course ware lists as the server gave them last (course.ui.dao.CwareRepository);
-- free = 1: free trial course wares (uid ''), free = 0: course wares of the courses uid bought
CREATE TABLE IF NOT EXISTS course_cware (uid TEXT NOT NULL, free INTEGER NOT NULL, cwareID TEXT NOT NULL, cwID TEXT, cwareName TEXT, label TEXT, note TEXT, year TEXT, cwareUrl TEXT, seq INTEGER DEFAULT 0, PRIMARY KEY (uid, free, cwareID));
CREATE TABLE IF NOT EXISTS faq_draft (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, title TEXT, content TEXT, image_path TEXT, category_id TEXT, course_id TEXT, time TEXT);
-- push messages: system messages kept by push.store.MsgStore
CREATE TABLE IF NOT EXISTS push_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, time TEXT, read INTEGER DEFAULT 0);
-- review experiences of a course: chinaacc course.data.CourseDataService
CREATE TABLE IF NOT EXISTS course_experience (id TEXT PRIMARY KEY, course_id TEXT NOT NULL, title TEXT, content TEXT, seq INTEGER DEFAULT 0);
-- downloads: videos registered by the course package import (download.activate.ActivationActivity,
-- course.dao.VideoDao); audioUrl / videoUrl encrypted with AppConstants.ENCRYPT_KEY
CREATE TABLE IF NOT EXISTS cware_video (cwareID TEXT NOT NULL, videoID TEXT NOT NULL, videoName TEXT, sbs INTEGER DEFAULT 0, audioUrl TEXT, videoUrl TEXT, lectureIDs TEXT, subtitle INTEGER DEFAULT 0, seq INTEGER DEFAULT 0, chapterID TEXT, courseID TEXT, audioUrl2 TEXT, bps TEXT, freeFlag TEXT, PRIMARY KEY (cwareID, videoID));
