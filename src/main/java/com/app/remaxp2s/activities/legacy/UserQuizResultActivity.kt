/*
 * Shows the quiz outcome: onCreate first copies the four percentages from the launching intent
 * into fields, then writes each into its title label.
 */
package com.app.remaxp2s.activities.legacy

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.app.remaxp2s.R
import com.app.remaxp2s.utils.ActivitiesConstants

import kotlinx.android.synthetic.main.activity_user_quiz_result.*

class UserQuizResultActivity : AppCompatActivity() {

    // These hold the percentages until onCreate displays them; when sent by UserProfileQuiz each
    // is a multiple of 5.
    private var rei: Int = 0
    private var organizador: Int = 0
    private var integrador: Int = 0
    private var guerreiro: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_quiz_result)

        getDataFromIntent()

        // %% prints a literal percent sign, so 15 shows as "15 % Guerreiro".
        quiz_result_guerreiro_title.text = String.format("%d %% Guerreiro", guerreiro)
        quiz_result_rei_title.text = String.format("%d %% Rei", rei)
        quiz_result_integrador_title.text = String.format("%d %% Integrador", integrador)
        quiz_result_organizador_title.text = String.format("%d %% Organizador", organizador)

    }

    private fun getDataFromIntent() {
        // The keys match those UserProfileQuiz writes; a missing extra reads as 0.
        guerreiro = intent.getIntExtra(ActivitiesConstants.GUERREIRO, 0 )
        integrador = intent.getIntExtra(ActivitiesConstants.INTEGRADOR, 0 )
        organizador = intent.getIntExtra(ActivitiesConstants.ORGANIZADOR, 0 )
        rei = intent.getIntExtra(ActivitiesConstants.REI, 0 )
    }
}
