/*
 * Exercises DatabaseManager against the Robolectric application's real SQLite store in one ordered
 * test. The TeacherClass table is absent until the first save. Rows are then queried by role with
 * ordering and a limit, counted, partly updated, deleted, and finally the table is dropped. Each
 * step relies on the rows the earlier steps left behind.
 */
package com.evvodex.edutohome.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvodex.edutohome.entity.TeacherClass;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	/**
	 * Only id, name and role vary; curriculum and user are fixed, so the later update check can
	 * compare against the fixed curriculum.
	 */
	private static TeacherClass teacherClass(String classId, String name, String role) {
		TeacherClass c = new TeacherClass();
		c.setClassId(classId);
		c.setClassName(name);
		c.setCurriculum("语文");
		c.setRole(role);
		c.setUserId("u1");
		return c;
	}

	@Test
	public void savesFindsUpdatesAndDeletesOnTheRealStore() {
		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		assertFalse(db.tableIsExist(TeacherClass.class));
		db.save(teacherClass("c1", "一年级1班", "4"));
		db.save(teacherClass("c2", "一年级2班", "4"));
		db.save(teacherClass("c3", "二年级1班", "3"));
		assertTrue(db.tableIsExist(TeacherClass.class));

		// the query the class pickers make: by role, ordered, paged
		@SuppressWarnings("unchecked")
		List<TeacherClass> list = (List<TeacherClass>) db.findAll(Selector.from(TeacherClass.class)
				.where("Role", "=", "4").orderBy("className", true).limit(1));
		// With orderBy's flag true the order is descending, so of the two role 4 rows the limit of
		// one keeps c2, whose name sorts after c1's.
		assertEquals(1, list.size());
		assertEquals("c2", list.get(0).getClassId());
		assertEquals(2, db.getCount(Selector.from(TeacherClass.class).where("Role", "=", "4")));

		TeacherClass first = (TeacherClass) db.findFirst(Selector.from(TeacherClass.class).where("classId", "=", "c1"));
		first.setClassName("一年级3班");
		first.setCurriculum("数学");
		// Only the named className column is written. The curriculum change stays in memory, which
		// the assertion below confirms.
		db.update(first, "className");
		TeacherClass read = (TeacherClass) db.findFirst(Selector.from(TeacherClass.class).where("classId", "=", "c1"));
		assertEquals("一年级3班", read.getClassName());
		assertEquals("only the named column changes", "语文", read.getCurriculum());

		db.delete(read);
		assertNull(db.findFirst(Selector.from(TeacherClass.class).where("classId", "=", "c1")));
		// After c1 is deleted, c2 and c3 remain.
		assertEquals(2, db.getCount(TeacherClass.class));
		db.dropTable(TeacherClass.class);
		assertFalse(db.tableIsExist(TeacherClass.class));
	}
}
