/*
 * Collects a user name and license key and, on OK, writes them with a trial expiry 31 days ahead
 * to License.key, the file LicenseValidator reads back. The field defaults form the pair the
 * validator treats as a trial. Cancel ends the whole process, so a modal caller resumes only after
 * OK has disposed the dialog.
 */
package dk.zalvatra.limid.security;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LicenseDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	JPanel licensePanel = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel4 = new JPanel();
	GridLayout gridLayout1 = new GridLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();
	JTextField nameField = new JTextField();
	JLabel nameLabel = new JLabel();
	JTextField keyField = new JTextField();
	JLabel keyLabel = new JLabel();
	/**
	 * Relative path, so it resolves against the process working directory, the same location
	 * LicenseValidator checks first.
	 */
	File licenseFile = new File("License.key");

	/**
	 * If jbInit throws, the stack trace is printed and pack is skipped, but construction still
	 * completes.
	 */
	public LicenseDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			pack();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public LicenseDialog() {
		this(null, "", false);
	}

	private void jbInit() throws Exception {
		licensePanel.setLayout(borderLayout1);
		gridLayout1.setColumns(1);
		gridLayout1.setRows(2);
		jPanel1.setLayout(gridLayout1);
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		okButton.setText("OK");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		nameLabel.setText("User name");
		keyField.setPreferredSize(new Dimension(300, 21));
		keyField.setText("Trial");
		keyLabel.setToolTipText("");
		keyLabel.setText("License key");
		nameField.setMinimumSize(new Dimension(6, 21));
		nameField.setPreferredSize(new Dimension(300, 21));
		// Together with the key default "Trial", this is the pair LicenseValidator compares
		// case-insensitively to choose a trial license.
		nameField.setText("Unregistered");
		getContentPane().add(licensePanel);
		licensePanel.add(jPanel4, BorderLayout.SOUTH);
		jPanel4.add(okButton, null);
		jPanel4.add(cancelButton, null);
		licensePanel.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jPanel2, null);
		jPanel2.add(nameLabel, null);
		jPanel2.add(nameField, null);
		jPanel1.add(jPanel3, null);
		jPanel3.add(keyLabel, null);
		jPanel3.add(keyField, null);
		// Sizing the name label like the key label lines up the two text fields.
		nameLabel.setPreferredSize(keyLabel.getPreferredSize());
	}

	void okButton_actionPerformed(ActionEvent e) {
		String user = nameField.getText();
		String key = keyField.getText();
		try {
			// Each field is stored as a single length byte followed by its bytes
			FileOutputStream fos = new FileOutputStream(licenseFile);
			// write(int) keeps only the low eight bits of each length, which the validator's
			// single read() returns before filling a buffer of that size; both sides use the
			// platform default charset.
			byte[] bytes = user.getBytes();
			fos.write(bytes.length);
			fos.write(bytes);
			bytes = key.getBytes();
			fos.write(bytes.length);
			fos.write(bytes);
			// 86,400,000 ms per day times 31 gives 2,678,400,000 ms, which exceeds int range, so
			// the long factor is needed.
			Date expiry = new Date(System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 31L));
			// Stored as decimal epoch milliseconds, which the validator parses with
			// Long.parseLong.
			String date = Long.toString(expiry.getTime());
			bytes = date.getBytes();
			fos.write(bytes.length);
			fos.write(bytes);
			fos.flush();
			fos.close();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(this, "Error writing license information to disk",
					"Unexpected error", JOptionPane.ERROR_MESSAGE);
		}
		dispose();
	}

	void cancelButton_actionPerformed(ActionEvent e) {
		// Exits the whole JVM with status 7 instead of returning to the caller.
		System.exit(7);
	}

	String getUser() {
		return nameField.getText();
	}

	String getKey() {
		return keyField.getText();
	}
}
