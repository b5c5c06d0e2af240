/*
 * Callbacks that report, by list position, new replies, an updated like state, or a deletion.
 */
package com.lanmevan.doctor.http;

import com.lanmevan.doctor.bean.DoctorCircle;
import com.lanmevan.doctor.bean.Reply;

import java.util.List;

public interface DocMainInterface {

    void getReply(int position, List<Reply> reply);

    void getZanOrNot(int position, DoctorCircle news);

    void getDeleteStatus(int position);
}
