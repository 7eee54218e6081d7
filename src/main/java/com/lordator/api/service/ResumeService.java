package com.lordator.api.service;

import com.lordator.api.entity.AccountsUsers;
import com.lordator.api.entity.Resume;
import com.lordator.api.exception.ResourceNotFoundException;
import com.lordator.api.jwt.JwtService;
import com.lordator.api.repository.ResumeRepository;
import com.lordator.api.repository.UserRepository;
import com.lordator.api.util.Utility;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@Transactional
public class ResumeService {

    @Autowired
    private ResumeRepository resumeRepository;

    @Autowired
    private UserRepository accountsUsersRepository;

    @Autowired
    private FileStorageService fileStorageService;
    
    @Autowired
    private Utility utility;
    
    @Autowired
    private JwtService jwtService;
    
    private static final Logger logger = LoggerFactory.getLogger(ResumeService.class);

    public List<Resume> getUserResumes(Long userId) {
        return resumeRepository.findByUserIdOrderByCreatedAtDesc(accountOf(userId).getId());
    }

    /**
     * Upload resume using JWT token from the HTTP request
     */
    public Resume uploadResumeWithToken(MultipartFile file, HttpServletRequest request) throws IOException {
        Long userId = getUserIdFromRequest(request);
        return uploadResume(file, userId);
    }

    /**
     * Get user resumes using JWT token from the HTTP request
     */
    public List<Resume> getUserResumesWithToken(HttpServletRequest request) {
        Long userId = getUserIdFromRequest(request);
        return getUserResumes(userId);
    }

    /**
     * Set primary resume using JWT token from the HTTP request
     */
    public void setPrimaryResumeWithToken(Long resumeId, HttpServletRequest request) {
        Long userId = getUserIdFromRequest(request);
        setPrimaryResume(resumeId, userId);
    }

    /**
     * Delete resume using JWT token from the HTTP request
     */
    public void deleteResumeWithToken(Long resumeId, HttpServletRequest request) {
        Long userId = getUserIdFromRequest(request);
        deleteResume(resumeId, userId);
    }
    
    /**
     * Extract user ID from JWT token in the HTTP request
     */
    private Long getUserIdFromRequest(HttpServletRequest request) {
        String token = jwtService.extractTokenFromRequest(request);
        return jwtService.extractCandidateId(token);
    }

    /**
     * Callers hand a candidate id (the token's candidateId claim, the new candidate at
     * registration); resumes belong to that candidate's account.
     */
    private AccountsUsers accountOf(Long candidateId) {
        return accountsUsersRepository.findByCandidateId(candidateId)
                .orElseThrow(() -> new ResourceNotFoundException("User not found for candidate id: " + candidateId));
    }

    /**
     * Registration calls this through the proxy inside its own transaction and goes on when it
     * fails, so a failure here must not mark that transaction rollback-only.
     */
    @Transactional(noRollbackFor = Exception.class)
    public Resume uploadResume(MultipartFile file, Long userId) throws IOException {
        AccountsUsers user = accountOf(userId);

        String originalFileName = file.getOriginalFilename();
        if (originalFileName == null || originalFileName.isEmpty()) {
            throw new IllegalArgumentException("Invalid file name");
        }
        
        // Sanitize filename - remove spaces and special characters
        String sanitizedFileName = originalFileName.replaceAll("[^a-zA-Z0-9.-]", "").replaceAll("\\s+", "");

        // Upload to storage using the path structure: resume/candidate/profile/{userId}/{fileName}
        String filePath = fileStorageService.uploadFile(file, "resume/candidate/profile/" + userId + "/" + sanitizedFileName);

        Resume resume = new Resume();
        resume.setCandidateId(userId);
        resume.setFileName(originalFileName);
        resume.setFileType(FilenameUtils.getExtension(originalFileName));
        resume.setFilePath(filePath);
        resume.setFileSize(file.getSize());
        resume.setUser(user);
        resume.setIpAddress(utility.getClientIP());
        
        // Set the timestamp fields
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        resume.setCreatedAt(now);
        resume.setUpdatedAt(now);
        resume.setCreatedUtc(sdf.format(now));
        resume.setUpdatedUtc(sdf.format(now));
        resume.setAttachmentType("resume");
        resume.setAttachmentTypeId(1L); // Set to 1 for resume type

        if (resumeRepository.countByUser(user) == 0) {
            resume.setPrimary(true);
        }

        return resumeRepository.save(resume);
    }

    public void setPrimaryResume(Long resumeId, Long userId) {
        Long accountId = accountOf(userId).getId();
        Resume resume = resumeRepository.findByIdAndUserId(resumeId, accountId)
                .orElseThrow(() -> new ResourceNotFoundException("Resume not found with id: " + resumeId));

        resumeRepository.unsetOtherPrimaryResumes(accountId);

        resumeRepository.setAsPrimary(resumeId, accountId);
    }

    @Transactional
    public void deleteResume(Long resumeId, Long userId) {
        Long accountId = accountOf(userId).getId();
        Resume resume = resumeRepository.findByIdAndUserId(resumeId, accountId)
                .orElseThrow(() -> new ResourceNotFoundException("Resume not found with id: " + resumeId));
        
        // Delete files from storage before deleting from database
        try {
            String filePath = resume.getFilePath();
            fileStorageService.deleteObjectsInFolder(filePath);
        } catch (Exception e) {
            logger.error("Error deleting resume files from storage: {}", e.getMessage(), e);
            throw new RuntimeException("Failed to delete resume files: " + e.getMessage(), e);
        }
        
        // Delete the resume record from database
        resumeRepository.deleteByIdAndUserId(resumeId, accountId);

        if (resume.isPrimary()) {
            List<Resume> userResumes = resumeRepository.findByUserIdOrderByCreatedAtDesc(accountId);
            if (!userResumes.isEmpty()) {
                Resume newPrimary = userResumes.get(0);
                newPrimary.setPrimary(true);
                resumeRepository.save(newPrimary);
            }
        }
    }

    public Optional<Resume> getResume(Long resumeId, Long userId) {
        return resumeRepository.findByIdAndUserId(resumeId, accountOf(userId).getId());
    }
}
