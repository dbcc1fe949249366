package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * Questionnaire in a language: "1" default (English), "2" French, "3" Arabic.
 */
public final class GetQuestionApi implements IRequestApi {

    private String language;

    /**
     * language is one of "1", "2" or "3", as listed above.
     */
    public GetQuestionApi(String language) {
        this.language = language;
    }

    @Override
    public String getApi() {
        return "api.php?mod=questionnaire::question";
    }

    /**
     * posted: this user has already answered questionnaire sq_id (list is then empty).
     */
    public static class Bean {

        boolean posted;
        int sq_id;
        List<Question> list;

        public boolean isPosted() {
            return posted;
        }

        public int getSq_id() {
            return sq_id;
        }

        public List<Question> getList() {
            return list;
        }

        public static class Question {

            int id;
            String title;
            List<Kid> kid;

            /** Index in kid of the option the user picked; -1 while none is. */
            public int selectIndex = -1;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public List<Kid> getKid() {
                return kid;
            }

            /** One option of the question. */
            public static class Kid {

                int id;
                String title;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
