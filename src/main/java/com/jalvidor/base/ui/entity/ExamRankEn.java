/*
 * Exam ranking result with the caller's rank, time spent, exam and plan names and a list of ranked
 * entries. The best score is private and is read only through getBestScore, which formats it
 * according to pass_type.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

public class ExamRankEn extends BaseEntity {
    /** current_time 服务器当前时间 */
    public String current_time;
    public int my_rank;
    private float best_score;
    /**0为通过分数，1为通过率*/
    public int pass_type;
    public String time_spend;
    public String examName;
    public String examSourceName;
    public String planName;
    public ArrayList<RankItemEn> rank_data;

    /**
     * Type 0 truncates to a whole number, e.g. 87.9 gives "87". Any other type truncates to two
     * decimals: 0.75 becomes 75 and gives "0.75", while 1.0 becomes 100, divides evenly and gives
     * "1".
     */
    public String getBestScore() {
        String result;
        if (0 == pass_type) {
            result = Integer.toString((int) best_score);
        } else {
            int iScore = (int) (best_score * 100);
            if (iScore % 100 == 0) {
                result = Integer.toString(iScore / 100);
            } else {
                result = Float.toString(iScore * 1.0f / 100);
            }
        }
        return result;
    }

}
