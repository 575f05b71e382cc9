package com.jalvidor.base.mall;

import android.widget.EditText;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.Screen;

/** The mall tests' user, and the scoring of an evaluation sheet. */
class Mall {
    /** A tutor with the mall, lecturers, department report and teaching switched on. */
    static final String USER = "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
            + "\"dept_name\":\"Sales\",\"binded_mobile_phone\":\"13800000000\",\"is_exchange_switch\":true,"
            + "\"is_open_lecturer\":true,\"is_open_department_report\":true,\"is_open_teaching\":true,"
            + "\"is_tutor\":true,\"has_route_assess_switch\":true,\"is_open_colleague_circle\":true,\"is_new_home_page_switch\":true}";

    /** Types the score into the row of the sheet that asks this question. */
    static void score(ListView sheet, String question, String score) {
        // The row is found by its question text. The score is a string, so empty or non-numeric
        // input can be typed too.
        EditText edit = Screen.row(sheet, question).findViewById(R.id.et_score);
        // Focus is taken before typing, as it is when a user types into the field.
        edit.requestFocus();
        edit.setText(score);
    }
}
